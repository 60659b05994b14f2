/*
 * Fixed settings for a multi-column picture grid: a handler message code, how many pictures each
 * load adds, the column count, a cap on total pictures, and a delay between added batches.
 */
package com.quasarel.wdt.allgoods.view;

public class Constants {

	public static final int HANDLER_WHAT = 1;
	/** 每次添加30张 */
	public static final int PICTURE_COUNT_PER_LOAD = 30;
	/** 设置2列 */
	public static final int COLUMN_COUNT = 2;
	/** 设置图片总数为 */
	public static final int PICTURE_TOTAL_COUNT = 10000;
	/** 设置瀑布的添加延迟为 */
	public static final int MESSAGE_DELAY = 200;
}
