package app.google.service;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Escapes in Google's answers are turned back into their characters. */
class GoogleYahooServiceTest
{
  @Test
  void escapedDigitsStayDigits()
  {
    assertEquals("Q3 sales up 69%", GoogleYahooService.unescapeHtml("Q3 sales up \\x36\\x39\\x25"));
  }
}
