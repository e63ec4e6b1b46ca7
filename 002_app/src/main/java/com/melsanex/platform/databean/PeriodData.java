package com.melsanex.platform.databean;

public class PeriodData {
}
