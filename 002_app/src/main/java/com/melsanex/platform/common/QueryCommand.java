package com.melsanex.platform.common;

public interface QueryCommand {
}
