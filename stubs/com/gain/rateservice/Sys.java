// Stand-in for com.gain.rateservice.Sys (a forex rate feed's API that no registry serves): a system
// message of the feed, only logged by the program.
package com.gain.rateservice;

public class Sys {
}
