package com.melsanex.platform.common;

/**
 * Marks a database command that only reads: it returns rows and changes nothing.
 */
public interface QueryCommand {
}
