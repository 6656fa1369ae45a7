/*
 * Holds one lazily created NPAPIClassroomStore, reached through sharedInstance(), and adds no
 * operations beyond those it inherits from NPAPIBaseStore.
 */
package com.talroro.apistore;

import com.talroro.basestore.NPAPIBaseStore;

public class NPAPIClassroomStore extends NPAPIBaseStore {
	
	private static NPAPIClassroomStore _instance = null;
	
	private NPAPIClassroomStore() {
		super();
	}
	
	public static NPAPIClassroomStore sharedInstance() {
		if (_instance == null) {
			_instance = new NPAPIClassroomStore();
		}
		
		return _instance;
	}
	

}
