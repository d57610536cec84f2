/*
 * Declares an empty class with no members or behavior.
 */
package com.renlaro.videodownloader.Download_logic;

public class DownMgr {}
