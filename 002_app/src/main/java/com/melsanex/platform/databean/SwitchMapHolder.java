package com.melsanex.platform.databean;

/**
 * Holder for enum switch map.
 */
final class SwitchMapHolder
{
}
