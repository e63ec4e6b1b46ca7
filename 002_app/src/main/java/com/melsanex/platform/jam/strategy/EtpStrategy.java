package com.melsanex.platform.jam.strategy;

public abstract class EtpStrategy {
}
