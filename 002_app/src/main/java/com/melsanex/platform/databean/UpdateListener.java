package com.melsanex.platform.databean;

public interface UpdateListener {
}
