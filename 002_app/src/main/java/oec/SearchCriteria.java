/*
 * Holds a name, numeric code and an untyped item list for a search.
 */
package oec;

import java.util.ArrayList;
import java.util.List;

final class SearchCriteria {
	
	String name;
	int code;
	
	SearchCriteria(String label, String name_, int code_) {
		name = name_;
		code = code_;
	}
	
	List items = new ArrayList();
}
