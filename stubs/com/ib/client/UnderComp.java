// Stand-in for the TWS API's com.ib.client.UnderComp (delta-neutral underlying component); the
// program only receives it.
package com.ib.client;

public class UnderComp {
}
