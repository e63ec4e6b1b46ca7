// Stand-in for com.gain.rateservice.RateServiceListener: the callbacks of the stand-in
// RateService's connection.
package com.gain.rateservice;

public interface RateServiceListener {
  void OnRateServiceConnected();

  void OnRateServiceConnectionLost(Exception ex);

  void OnRateServiceDisconnected();
}
