package com.melsanex.common.ui.dock;

public class HitTester {
}
