/*
 * Declares an empty package-private class with no members.
 */
package com.melsanex.platform.service;

final class EnumSwitchMap {
}
