package com.melsanex.platform.common;

public final class Colors {
}
