/*
 * Empty final class with no members, state or behavior.
 */
package com.um.youpai;

public final class ResourceHolder {
}
