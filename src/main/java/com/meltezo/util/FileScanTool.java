package com.meltezo.util;

/**
 * Type of LockActivity's fileScanTool field, which nothing assigns or calls.
 */
public class FileScanTool {
}
