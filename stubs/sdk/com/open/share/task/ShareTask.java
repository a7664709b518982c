/*
 * Stand-in for the social share SDK (com.open.share): one piece of work for a platform, run by
 * TaskManager or inline.
 */
package com.open.share.task;

public abstract class ShareTask implements Runnable {
}
