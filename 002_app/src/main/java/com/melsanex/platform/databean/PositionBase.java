package com.melsanex.platform.databean;

public abstract class PositionBase {
}
