package com.melsanex.platform.common;

public class OptionCalculator {
}
