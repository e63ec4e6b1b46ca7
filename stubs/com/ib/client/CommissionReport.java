// Stand-in for the TWS API's com.ib.client.CommissionReport; the program only receives it.
package com.ib.client;

public class CommissionReport {
}
