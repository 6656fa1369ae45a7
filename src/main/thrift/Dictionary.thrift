include "type.thrift"
include "error.thrift"
namespace java com.valnelio.service.Dictionary

struct NPSchool {
  1: i64 uid,
  2: string name,
  3: i64 cityId,
  4: type.NPSchoolType schoolType
}

// A province (parentId 0) or a city (parentId = its province).
struct NPRegion {
  1: i64 uid,
  2: string name,
  3: i64 parentId
}

struct NPKnowledgePoint {
  1: i64 uid,
  2: string name
}

service DictionaryService {
  list<NPSchool> listSchools() throws (1: error.NPException e),
  list<NPRegion> listProvinces() throws (1: error.NPException e),
  list<NPRegion> listCities(1: i64 provinceId) throws (1: error.NPException e),
  list<NPSchool> listSchoolsByCity(1: i64 cityId) throws (1: error.NPException e)
}
