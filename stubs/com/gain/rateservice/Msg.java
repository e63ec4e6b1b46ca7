// Stand-in for com.gain.rateservice.Msg (a forex rate feed's API that no registry serves): a text
// message of the feed, only logged by the program.
package com.gain.rateservice;

public class Msg {
}
