/*
 * Use-type codes that ReportManager.report puts at the start of "type|label" counter keys; the
 * numbers, not the names, are what is stored and uploaded.
 */
package com.um.util;

/**
 * Kinds of use counted by ReportManager.
 */
public class ReportType {
	public static final int ReportType_Material_UseCnt = 1;
	public static final int ReportType_MochaAlbum_UseCnt = 2;
	public static final int ReportType_Plugin_UseCnt = 4;
	public static final int ReportType_PfBind_ShareCnt = 5;
	public static final int ReportType_Share_UseCnt = 6;
	public static final int ReportType_PfBind_BindCnt = 13;
	public static final int ReportType_TimeSquare_UseCnt = 14;
	public static final int ReportType_Pendant_UseCnt = 15;
	public static final int ReportType_Pendant_SaveCnt = 16;
	public static final int ReportType_Pendant_CancelCnt = 17;
}
