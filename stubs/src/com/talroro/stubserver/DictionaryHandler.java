/*
 * DictionaryService of the backend replacement (see BackendServer): regions, cities and schools.
 */
package com.talroro.stubserver;

import com.valnelio.service.Dictionary.DictionaryService;
import com.valnelio.service.Dictionary.NPRegion;
import com.valnelio.service.Dictionary.NPSchool;
import com.valnelio.service.error.NPException;

import java.util.ArrayList;
import java.util.List;

class DictionaryHandler implements DictionaryService.Iface {

	private final Store store;

	DictionaryHandler(Store store) {
		this.store = store;
	}

	@Override
	public List<NPSchool> listSchools() {
		return new ArrayList<NPSchool>(store.schools);
	}

	@Override
	public List<NPRegion> listProvinces() {
		List<NPRegion> list = new ArrayList<NPRegion>();
		for (NPRegion r : store.regions) {
			if (r.parentId == 0) {
				list.add(r);
			}
		}
		return list;
	}

	@Override
	public List<NPRegion> listCities(long provinceId) throws NPException {
		List<NPRegion> list = new ArrayList<NPRegion>();
		for (NPRegion r : store.regions) {
			if (r.parentId == provinceId && provinceId != 0) {
				list.add(r);
			}
		}
		if (list.isEmpty()) {
			throw Store.fail("省份不存在");
		}
		return list;
	}

	@Override
	public List<NPSchool> listSchoolsByCity(long cityId) {
		List<NPSchool> list = new ArrayList<NPSchool>();
		for (NPSchool s : store.schools) {
			if (s.cityId == cityId) {
				list.add(s);
			}
		}
		return list;
	}
}
