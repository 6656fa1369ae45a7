/*
 * Holds one exercise record as an Apache Thrift struct with 22 optional fields, and carries xUtils
 * annotations that map it to a database table keyed by uid. Presence is tracked two ways: the
 * twelve primitive fields each own a bit in a shared short bitfield, while the strings, the enum
 * and the three lists count as present only when non-null. Setters, unsetters, equals, compareTo,
 * toString and both wire schemes all decide presence through the same isSet checks. read and write
 * pick either a field-id tagged scheme or a bitset-prefixed tuple scheme from the protocol in use,
 * and Java serialization goes through that same write and read over a compact protocol. The nested
 * lists of option items and attached files are read, written and deep-copied one element at a time
 * through those types' own methods.
 */
package com.valnelio.service.classroom;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.valnelio.service.type.NPExerciseTypeEnum;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * xUtils table mapping: instances of this class persist as rows of t_NPExercise_classroom, with
 * the public fields below acting as columns.
 */
@Table(name = "t_NPExercise_classroom")
public class NPExercise_classroom implements TBase<NPExercise_classroom, NPExercise_classroom._Fields>, java.io.Serializable, Cloneable, Comparable<NPExercise_classroom> {
  /**
   * Struct descriptor passed to writeStructBegin by the standard scheme; it carries only the
   * struct name.
   */
  private static final TStruct STRUCT_DESC = new TStruct("NPExercise_classroom");

  /**
   * Each descriptor pairs a field name with its wire type and numeric id. The standard scheme
   * writes these ids and matches them on read, so an id must not change once data has been written
   * with it.
   */
  private static final TField UID_FIELD_DESC = new TField("uid", TType.I64, (short)1);
  private static final TField LAST_UPDATE_TIME_FIELD_DESC = new TField("lastUpdateTime", TType.I64, (short)2);
  private static final TField IS_VALID_FIELD_DESC = new TField("isValid", TType.BOOL, (short)3);
  private static final TField SUBJECT_FIELD_DESC = new TField("subject", TType.STRING, (short)4);
  /**
   * The enum travels as a plain I32. Writers send exerciseType.getValue(), and readers map the
   * number back through NPExerciseTypeEnum.findByValue.
   */
  private static final TField EXERCISE_TYPE_FIELD_DESC = new TField("exerciseType", TType.I32, (short)5);
  private static final TField VOTED_STUDENT_COUNT_FIELD_DESC = new TField("votedStudentCount", TType.I32, (short)6);
  private static final TField ACCURACY_FIELD_DESC = new TField("accuracy", TType.DOUBLE, (short)7);
  /**
   * Declared as LIST. The element type (I64) is written separately in the list header by the
   * standard scheme.
   */
  private static final TField GROUP_ID_FIELD_DESC = new TField("groupId", TType.LIST, (short)8);
  private static final TField SEQUENCE_FIELD_DESC = new TField("sequence", TType.I32, (short)9);
  private static final TField EXERCISE_OPTION_ITEM_CLASSROOMS_FIELD_DESC = new TField("exerciseOptionItem_classrooms", TType.LIST, (short)10);
  private static final TField VOTED_COUNT_FIELD_DESC = new TField("votedCount", TType.I32, (short)11);
  private static final TField CREATE_USER_ID_FIELD_DESC = new TField("createUserId", TType.I64, (short)12);
  private static final TField RIGHT_ANSWER_FIELD_DESC = new TField("rightAnswer", TType.STRING, (short)13);
  private static final TField VOTE_DATE_TIME_FIELD_DESC = new TField("voteDateTime", TType.STRING, (short)14);
  private static final TField EXERCISE_VOTE_ID_FIELD_DESC = new TField("exerciseVoteId", TType.I64, (short)15);
  private static final TField STUDENT_COUNT_FIELD_DESC = new TField("studentCount", TType.I32, (short)16);
  private static final TField ATTACHED_FILES_FIELD_DESC = new TField("attachedFiles", TType.LIST, (short)17);
  private static final TField SUBJECT_EXT_FIELD_DESC = new TField("subjectExt", TType.STRING, (short)18);
  private static final TField RIGHT_ANSWER_JUDGE_FIELD_DESC = new TField("rightAnswerJudge", TType.BOOL, (short)19);
  private static final TField STU_ANSWER_FIELD_DESC = new TField("stuAnswer", TType.STRING, (short)20);
  /**
   * Ids jump from 20 to 101 here. The standard scheme keys on these numbers, while the tuple
   * scheme uses positions 20 and 21 in its bitset instead.
   */
  private static final TField _LOCAL_GUID_FIELD_DESC = new TField("_localGUID", TType.STRING, (short)101);
  private static final TField IS_SYNC_FIELD_DESC = new TField("isSync", TType.BOOL, (short)102);

  /**
   * Maps a protocol's scheme class to the factory that builds the matching reader/writer. read and
   * write look up this map with iprot.getScheme() or oprot.getScheme() on every call.
   */
  private static final Map<Class<? extends IScheme>, SchemeFactory> schemes = new HashMap<Class<? extends IScheme>, SchemeFactory>();
  static {
    // Exactly two schemes are registered. A protocol whose getScheme() returns some other class
    // finds no entry, and the chained getScheme() call in read or write would then fail on null.
    schemes.put(StandardScheme.class, new NPExercise_classroomStandardSchemeFactory());
    schemes.put(TupleScheme.class, new NPExercise_classroomTupleSchemeFactory());
  }

  /**
   * Primary key for the xUtils table. Because the key does not auto-increment, the caller must put
   * a uid in the object before it is saved.
   */
  @Id
  @NoAutoIncrement
  public long uid; // optional
  /**
   * Primitive fields cannot be null, so a value of 0 here says nothing about presence; bit 1 of
   * __isset_bitfield records whether it was assigned.
   */
  public long lastUpdateTime; // optional
  public boolean isValid; // optional
  /**
   * Reference fields carry no isset bit; the field counts as present exactly when it is non-null.
   */
  public String subject; // optional
  /**
   * 
   * @see NPExerciseTypeEnum
   */
  public NPExerciseTypeEnum exerciseType; // optional
  /**
   * Int counter whose presence is bit 3 of the bitfield, independent of its value.
   */
  public int votedStudentCount; // optional
  /**
   * Double compared with != in equals, so a NaN value makes two otherwise identical objects
   * unequal.
   */
  public double accuracy; // optional
  /**
   * Boxed Long elements. addToGroupId creates the list on first use, and setGroupId stores the
   * caller's list itself without copying it.
   */
  public List<Long> groupId; // optional
  public int sequence; // optional
  /**
   * List of nested structs. The copy constructor clones each element, and both schemes delegate
   * each element's wire form to the element's own read/write.
   */
  public List<NPExerciseOptionItem_classroom> exerciseOptionItem_classrooms; // optional
  public int votedCount; // optional
  public long createUserId; // optional
  /**
   * String field whose presence is its non-nullness; an empty string still counts as set and is
   * written.
   */
  public String rightAnswer; // optional
  public String voteDateTime; // optional
  public long exerciseVoteId; // optional
  public int studentCount; // optional
  /**
   * Nested attachment structs, handled like exerciseOptionItem_classrooms: lazily created by
   * addToAttachedFiles, deep-copied element by element.
   */
  public List<NPExerciseAttachedFile> attachedFiles; // optional
  public String subjectExt; // optional
  /**
   * Boolean whose presence is bit 10; false plus unset and false plus set are told apart only
   * through the bitfield.
   */
  public boolean rightAnswerJudge; // optional
  public String stuAnswer; // optional
  /**
   * Tagged with the "Guid" typedef name in metaDataMap and written under id 101.
   */
  public String _localGUID; // optional
  /**
   * Uses bit 11, the highest isset bit in use.
   */
  public boolean isSync; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements org.apache.thrift.TFieldIdEnum {
    /**
     * Each constant pairs the wire id with the field name. findByThriftId maps ids to constants,
     * and byName maps names to constants.
     */
    UID((short)1, "uid"),
    LAST_UPDATE_TIME((short)2, "lastUpdateTime"),
    IS_VALID((short)3, "isValid"),
    SUBJECT((short)4, "subject"),
    /**
     * 
     * @see NPExerciseTypeEnum
     */
    EXERCISE_TYPE((short)5, "exerciseType"),
    VOTED_STUDENT_COUNT((short)6, "votedStudentCount"),
    ACCURACY((short)7, "accuracy"),
    GROUP_ID((short)8, "groupId"),
    SEQUENCE((short)9, "sequence"),
    EXERCISE_OPTION_ITEM_CLASSROOMS((short)10, "exerciseOptionItem_classrooms"),
    VOTED_COUNT((short)11, "votedCount"),
    CREATE_USER_ID((short)12, "createUserId"),
    RIGHT_ANSWER((short)13, "rightAnswer"),
    VOTE_DATE_TIME((short)14, "voteDateTime"),
    EXERCISE_VOTE_ID((short)15, "exerciseVoteId"),
    STUDENT_COUNT((short)16, "studentCount"),
    ATTACHED_FILES((short)17, "attachedFiles"),
    SUBJECT_EXT((short)18, "subjectExt"),
    RIGHT_ANSWER_JUDGE((short)19, "rightAnswerJudge"),
    STU_ANSWER((short)20, "stuAnswer"),
    /**
     * Ids 101 and 102 are matched explicitly by findByThriftId; any id outside 1–20 and these two
     * yields null.
     */
    _LOCAL_GUID((short)101, "_localGUID"),
    IS_SYNC((short)102, "isSync");

    /**
     * Name-to-constant index filled once in the static block below from every enum constant.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits every constant, so each field name is registered. A duplicate name
      // would silently overwrite the earlier entry.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // A switch rather than a lookup table. For example, 101 returns _LOCAL_GUID, while 21 or 100
      // fall to default.
      switch(fieldId) {
        case 1: // UID
          return UID;
        case 2: // LAST_UPDATE_TIME
          return LAST_UPDATE_TIME;
        case 3: // IS_VALID
          return IS_VALID;
        case 4: // SUBJECT
          return SUBJECT;
        case 5: // EXERCISE_TYPE
          return EXERCISE_TYPE;
        case 6: // VOTED_STUDENT_COUNT
          return VOTED_STUDENT_COUNT;
        case 7: // ACCURACY
          return ACCURACY;
        case 8: // GROUP_ID
          return GROUP_ID;
        case 9: // SEQUENCE
          return SEQUENCE;
        case 10: // EXERCISE_OPTION_ITEM_CLASSROOMS
          return EXERCISE_OPTION_ITEM_CLASSROOMS;
        case 11: // VOTED_COUNT
          return VOTED_COUNT;
        case 12: // CREATE_USER_ID
          return CREATE_USER_ID;
        case 13: // RIGHT_ANSWER
          return RIGHT_ANSWER;
        case 14: // VOTE_DATE_TIME
          return VOTE_DATE_TIME;
        case 15: // EXERCISE_VOTE_ID
          return EXERCISE_VOTE_ID;
        case 16: // STUDENT_COUNT
          return STUDENT_COUNT;
        case 17: // ATTACHED_FILES
          return ATTACHED_FILES;
        case 18: // SUBJECT_EXT
          return SUBJECT_EXT;
        case 19: // RIGHT_ANSWER_JUDGE
          return RIGHT_ANSWER_JUDGE;
        case 20: // STU_ANSWER
          return STU_ANSWER;
        case 101: // _LOCAL_GUID
          return _LOCAL_GUID;
        case 102: // IS_SYNC
          return IS_SYNC;
        // Unknown ids give null; callers such as fieldForId pass that null on rather than failing.
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Wraps the lookup so that an unknown id, e.g. 50, raises IllegalArgumentException("Field 50
      // doesn't exist!") instead of returning null.
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // HashMap lookup; an unknown or null name returns null.
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

    /**
     * Stores the id and name given in each constant's declaration. They are final and exposed
     * through the two getters below.
     */
    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __UID_ISSET_ID = 0;
  private static final int __LASTUPDATETIME_ISSET_ID = 1;
  private static final int __ISVALID_ISSET_ID = 2;
  private static final int __VOTEDSTUDENTCOUNT_ISSET_ID = 3;
  private static final int __ACCURACY_ISSET_ID = 4;
  private static final int __SEQUENCE_ISSET_ID = 5;
  private static final int __VOTEDCOUNT_ISSET_ID = 6;
  private static final int __CREATEUSERID_ISSET_ID = 7;
  private static final int __EXERCISEVOTEID_ISSET_ID = 8;
  private static final int __STUDENTCOUNT_ISSET_ID = 9;
  private static final int __RIGHTANSWERJUDGE_ISSET_ID = 10;
  private static final int __ISSYNC_ISSET_ID = 11;
  /**
   * Holds the presence bits for the twelve primitive fields in a 16-bit short. For example, setUid
   * sets bit 0 (value 1) and setAccuracy sets bit 4 (value 16), leaving the field at 17.
   */
  private short __isset_bitfield = 0;
  /**
   * Lists all 22 fields, matching the OPTIONAL requirement given to every entry in metaDataMap.
   */
  private _Fields[] optionals = {_Fields.UID,_Fields.LAST_UPDATE_TIME,_Fields.IS_VALID,_Fields.SUBJECT,_Fields.EXERCISE_TYPE,_Fields.VOTED_STUDENT_COUNT,_Fields.ACCURACY,_Fields.GROUP_ID,_Fields.SEQUENCE,_Fields.EXERCISE_OPTION_ITEM_CLASSROOMS,_Fields.VOTED_COUNT,_Fields.CREATE_USER_ID,_Fields.RIGHT_ANSWER,_Fields.VOTE_DATE_TIME,_Fields.EXERCISE_VOTE_ID,_Fields.STUDENT_COUNT,_Fields.ATTACHED_FILES,_Fields.SUBJECT_EXT,_Fields.RIGHT_ANSWER_JUDGE,_Fields.STU_ANSWER,_Fields._LOCAL_GUID,_Fields.IS_SYNC};
  /**
   * Read-only map from each field to its requirement and type description. It is built once in the
   * static block and published through FieldMetaData.
   */
  public static final Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> metaDataMap;
  static {
    // EnumMap keeps the entries in the enum's declaration order, so iterating the metadata follows
    // field order from uid to isSync.
    Map<_Fields, org.apache.thrift.meta_data.FieldMetaData> tmpMap = new EnumMap<_Fields, org.apache.thrift.meta_data.FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.UID, new org.apache.thrift.meta_data.FieldMetaData("uid", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I64)));
    // The extra "Timestamp" argument records a typedef name; the wire type is still plain I64.
    tmpMap.put(_Fields.LAST_UPDATE_TIME, new org.apache.thrift.meta_data.FieldMetaData("lastUpdateTime", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I64        , "Timestamp")));
    tmpMap.put(_Fields.IS_VALID, new org.apache.thrift.meta_data.FieldMetaData("isValid", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.SUBJECT, new org.apache.thrift.meta_data.FieldMetaData("subject", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
    // The enum is described as TType.ENUM with its class, even though the schemes write it as I32.
    tmpMap.put(_Fields.EXERCISE_TYPE, new org.apache.thrift.meta_data.FieldMetaData("exerciseType", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.EnumMetaData(TType.ENUM, NPExerciseTypeEnum.class)));
    tmpMap.put(_Fields.VOTED_STUDENT_COUNT, new org.apache.thrift.meta_data.FieldMetaData("votedStudentCount", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.ACCURACY, new org.apache.thrift.meta_data.FieldMetaData("accuracy", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.DOUBLE)));
    // List metadata nests the element description, here I64 for each group id.
    tmpMap.put(_Fields.GROUP_ID, new org.apache.thrift.meta_data.FieldMetaData("groupId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(TType.LIST, 
            new org.apache.thrift.meta_data.FieldValueMetaData(TType.I64))));
    tmpMap.put(_Fields.SEQUENCE, new org.apache.thrift.meta_data.FieldMetaData("sequence", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I32)));
    // Element type is a struct, described by the nested class NPExerciseOptionItem_classroom.
    tmpMap.put(_Fields.EXERCISE_OPTION_ITEM_CLASSROOMS, new org.apache.thrift.meta_data.FieldMetaData("exerciseOptionItem_classrooms", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(TType.STRUCT, NPExerciseOptionItem_classroom.class))));
    tmpMap.put(_Fields.VOTED_COUNT, new org.apache.thrift.meta_data.FieldMetaData("votedCount", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.CREATE_USER_ID, new org.apache.thrift.meta_data.FieldMetaData("createUserId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.RIGHT_ANSWER, new org.apache.thrift.meta_data.FieldMetaData("rightAnswer", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.VOTE_DATE_TIME, new org.apache.thrift.meta_data.FieldMetaData("voteDateTime", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.EXERCISE_VOTE_ID, new org.apache.thrift.meta_data.FieldMetaData("exerciseVoteId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.STUDENT_COUNT, new org.apache.thrift.meta_data.FieldMetaData("studentCount", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.ATTACHED_FILES, new org.apache.thrift.meta_data.FieldMetaData("attachedFiles", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.ListMetaData(TType.LIST, 
            new org.apache.thrift.meta_data.StructMetaData(TType.STRUCT, NPExerciseAttachedFile.class))));
    tmpMap.put(_Fields.SUBJECT_EXT, new org.apache.thrift.meta_data.FieldMetaData("subjectExt", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.RIGHT_ANSWER_JUDGE, new org.apache.thrift.meta_data.FieldMetaData("rightAnswerJudge", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.STU_ANSWER, new org.apache.thrift.meta_data.FieldMetaData("stuAnswer", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING)));
    // Typedef name "Guid" over a STRING wire type.
    tmpMap.put(_Fields._LOCAL_GUID, new org.apache.thrift.meta_data.FieldMetaData("_localGUID", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.STRING        , "Guid")));
    tmpMap.put(_Fields.IS_SYNC, new org.apache.thrift.meta_data.FieldMetaData("isSync", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new org.apache.thrift.meta_data.FieldValueMetaData(TType.BOOL)));
    // Wrapped unmodifiable before publishing, so callers cannot alter the shared metadata.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers this class's metadata with the Thrift library so it can look it up by class.
    org.apache.thrift.meta_data.FieldMetaData.addStructMetaDataMap(NPExercise_classroom.class, metaDataMap);
  }

  /**
   * Leaves every primitive at its default with all isset bits clear and every reference null, so a
   * new instance has no field set.
   */
  public NPExercise_classroom() {
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public NPExercise_classroom(NPExercise_classroom other) {
    // Copies all twelve primitive presence bits in one assignment, so each primitive keeps its set
    // or unset state exactly as in other.
    __isset_bitfield = other.__isset_bitfield;
    this.uid = other.uid;
    this.lastUpdateTime = other.lastUpdateTime;
    this.isValid = other.isValid;
    // Strings are immutable, so the reference is shared rather than cloned. An unset (null) source
    // leaves this field null.
    if (other.isSetSubject()) {
      this.subject = other.subject;
    }
    if (other.isSetExerciseType()) {
      // Enum constants are singletons, so sharing the reference is a full copy.
      this.exerciseType = other.exerciseType;
    }
    this.votedStudentCount = other.votedStudentCount;
    this.accuracy = other.accuracy;
    if (other.isSetGroupId()) {
      // A new ArrayList means later changes to either list do not affect the other. The Long
      // elements themselves are immutable and shared.
      List<Long> __this__groupId = new ArrayList<Long>(other.groupId);
      this.groupId = __this__groupId;
    }
    this.sequence = other.sequence;
    if (other.isSetExerciseOptionItem_classrooms()) {
      // Pre-sized to the source length, then filled with copies made by each element's copy
      // constructor, so no nested struct is shared between the two objects.
      List<NPExerciseOptionItem_classroom> __this__exerciseOptionItem_classrooms = new ArrayList<NPExerciseOptionItem_classroom>(other.exerciseOptionItem_classrooms.size());
      for (NPExerciseOptionItem_classroom other_element : other.exerciseOptionItem_classrooms) {
        __this__exerciseOptionItem_classrooms.add(new NPExerciseOptionItem_classroom(other_element));
      }
      this.exerciseOptionItem_classrooms = __this__exerciseOptionItem_classrooms;
    }
    this.votedCount = other.votedCount;
    this.createUserId = other.createUserId;
    if (other.isSetRightAnswer()) {
      this.rightAnswer = other.rightAnswer;
    }
    if (other.isSetVoteDateTime()) {
      this.voteDateTime = other.voteDateTime;
    }
    this.exerciseVoteId = other.exerciseVoteId;
    this.studentCount = other.studentCount;
    if (other.isSetAttachedFiles()) {
      // Same element-wise deep copy as the option items, using NPExerciseAttachedFile's copy
      // constructor.
      List<NPExerciseAttachedFile> __this__attachedFiles = new ArrayList<NPExerciseAttachedFile>(other.attachedFiles.size());
      for (NPExerciseAttachedFile other_element : other.attachedFiles) {
        __this__attachedFiles.add(new NPExerciseAttachedFile(other_element));
      }
      this.attachedFiles = __this__attachedFiles;
    }
    if (other.isSetSubjectExt()) {
      this.subjectExt = other.subjectExt;
    }
    this.rightAnswerJudge = other.rightAnswerJudge;
    if (other.isSetStuAnswer()) {
      this.stuAnswer = other.stuAnswer;
    }
    if (other.isSet_localGUID()) {
      this._localGUID = other._localGUID;
    }
    this.isSync = other.isSync;
  }

  /**
   * Returns an independent copy built by the copy constructor above.
   */
  public NPExercise_classroom deepCopy() {
    return new NPExercise_classroom(this);
  }

  @Override
  public void clear() {
    // For each primitive, the isset bit is cleared and the value reset to its default, so both the
    // value and presence read as empty afterwards.
    setUidIsSet(false);
    this.uid = 0;
    setLastUpdateTimeIsSet(false);
    this.lastUpdateTime = 0;
    setIsValidIsSet(false);
    this.isValid = false;
    // Nulling a reference field is enough to make it unset.
    this.subject = null;
    this.exerciseType = null;
    setVotedStudentCountIsSet(false);
    this.votedStudentCount = 0;
    setAccuracyIsSet(false);
    this.accuracy = 0.0;
    this.groupId = null;
    setSequenceIsSet(false);
    this.sequence = 0;
    this.exerciseOptionItem_classrooms = null;
    setVotedCountIsSet(false);
    this.votedCount = 0;
    setCreateUserIdIsSet(false);
    this.createUserId = 0;
    this.rightAnswer = null;
    this.voteDateTime = null;
    setExerciseVoteIdIsSet(false);
    this.exerciseVoteId = 0;
    setStudentCountIsSet(false);
    this.studentCount = 0;
    this.attachedFiles = null;
    this.subjectExt = null;
    setRightAnswerJudgeIsSet(false);
    this.rightAnswerJudge = false;
    this.stuAnswer = null;
    this._localGUID = null;
    setIsSyncIsSet(false);
    this.isSync = false;
  }

  /**
   * Returns the stored value even when uid is unset, giving 0 on a fresh instance; use isSetUid to
   * tell 0 from absent.
   */
  public long getUid() {
    return this.uid;
  }

  /**
   * Assigns and marks the field present, then returns this so that calls can be chained, e.g. new
   * NPExercise_classroom().setUid(7).setIsSync(true).
   */
  public NPExercise_classroom setUid(long uid) {
    this.uid = uid;
    setUidIsSet(true);
    return this;
  }

  /**
   * Clears only the presence bit; the old value stays in the field and is still returned by
   * getUid.
   */
  public void unsetUid() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __UID_ISSET_ID);
  }

  /** Returns true if field uid is set (has been assigned a value) and false otherwise */
  public boolean isSetUid() {
    // Tests bit 0 of the shared bitfield.
    return EncodingUtils.testBit(__isset_bitfield, __UID_ISSET_ID);
  }

  /**
   * Sets or clears bit 0 without touching the value. The readers use this after assigning the
   * field directly.
   */
  public void setUidIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __UID_ISSET_ID, value);
  }

  /**
   * As with uid, the raw value comes back whether or not bit 1 is set.
   */
  public long getLastUpdateTime() {
    return this.lastUpdateTime;
  }

  public NPExercise_classroom setLastUpdateTime(long lastUpdateTime) {
    this.lastUpdateTime = lastUpdateTime;
    setLastUpdateTimeIsSet(true);
    return this;
  }

  public void unsetLastUpdateTime() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LASTUPDATETIME_ISSET_ID);
  }

  /** Returns true if field lastUpdateTime is set (has been assigned a value) and false otherwise */
  public boolean isSetLastUpdateTime() {
    return EncodingUtils.testBit(__isset_bitfield, __LASTUPDATETIME_ISSET_ID);
  }

  public void setLastUpdateTimeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LASTUPDATETIME_ISSET_ID, value);
  }

  /**
   * Returns the boolean itself; whether it was ever assigned is a separate question answered by
   * isSetIsValid.
   */
  public boolean isIsValid() {
    return this.isValid;
  }

  public NPExercise_classroom setIsValid(boolean isValid) {
    this.isValid = isValid;
    setIsValidIsSet(true);
    return this;
  }

  public void unsetIsValid() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISVALID_ISSET_ID);
  }

  /** Returns true if field isValid is set (has been assigned a value) and false otherwise */
  public boolean isSetIsValid() {
    return EncodingUtils.testBit(__isset_bitfield, __ISVALID_ISSET_ID);
  }

  public void setIsValidIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISVALID_ISSET_ID, value);
  }

  public String getSubject() {
    return this.subject;
  }

  /**
   * No bit to set: storing a non-null string makes the field present, and passing null makes it
   * unset.
   */
  public NPExercise_classroom setSubject(String subject) {
    this.subject = subject;
    return this;
  }

  /**
   * Nulls the value, which is the only presence record for this field.
   */
  public void unsetSubject() {
    this.subject = null;
  }

  /** Returns true if field subject is set (has been assigned a value) and false otherwise */
  public boolean isSetSubject() {
    return this.subject != null;
  }

  /**
   * Only false has an effect (it nulls the field). true cannot make a null field present, so
   * readers assign the value before calling this.
   */
  public void setSubjectIsSet(boolean value) {
    if (!value) {
      this.subject = null;
    }
  }

  /**
   * 
   * @see NPExerciseTypeEnum
   */
  public NPExerciseTypeEnum getExerciseType() {
    return this.exerciseType;
  }

  /**
   * 
   * @see NPExerciseTypeEnum
   */
  public NPExercise_classroom setExerciseType(NPExerciseTypeEnum exerciseType) {
    // Storing null here is the same as unsetExerciseType.
    this.exerciseType = exerciseType;
    return this;
  }

  public void unsetExerciseType() {
    this.exerciseType = null;
  }

  /** Returns true if field exerciseType is set (has been assigned a value) and false otherwise */
  public boolean isSetExerciseType() {
    return this.exerciseType != null;
  }

  /**
   * A true argument leaves the field as it is; presence follows the reference alone.
   */
  public void setExerciseTypeIsSet(boolean value) {
    if (!value) {
      this.exerciseType = null;
    }
  }

  public int getVotedStudentCount() {
    return this.votedStudentCount;
  }

  /**
   * Assigns the count and sets bit 3. Negative values are accepted unchecked.
   */
  public NPExercise_classroom setVotedStudentCount(int votedStudentCount) {
    this.votedStudentCount = votedStudentCount;
    setVotedStudentCountIsSet(true);
    return this;
  }

  public void unsetVotedStudentCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VOTEDSTUDENTCOUNT_ISSET_ID);
  }

  /** Returns true if field votedStudentCount is set (has been assigned a value) and false otherwise */
  public boolean isSetVotedStudentCount() {
    return EncodingUtils.testBit(__isset_bitfield, __VOTEDSTUDENTCOUNT_ISSET_ID);
  }

  public void setVotedStudentCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VOTEDSTUDENTCOUNT_ISSET_ID, value);
  }

  public double getAccuracy() {
    return this.accuracy;
  }

  /**
   * Any double is accepted, including NaN, which later compares unequal in equals.
   */
  public NPExercise_classroom setAccuracy(double accuracy) {
    this.accuracy = accuracy;
    setAccuracyIsSet(true);
    return this;
  }

  public void unsetAccuracy() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ACCURACY_ISSET_ID);
  }

  /** Returns true if field accuracy is set (has been assigned a value) and false otherwise */
  public boolean isSetAccuracy() {
    return EncodingUtils.testBit(__isset_bitfield, __ACCURACY_ISSET_ID);
  }

  public void setAccuracyIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ACCURACY_ISSET_ID, value);
  }

  /**
   * Returns 0 for a null list, so callers need not null-check before using the size.
   */
  public int getGroupIdSize() {
    return (this.groupId == null) ? 0 : this.groupId.size();
  }

  /**
   * Unlike the size method, returns null rather than an empty iterator when the list is absent.
   */
  public java.util.Iterator<Long> getGroupIdIterator() {
    return (this.groupId == null) ? null : this.groupId.iterator();
  }

  /**
   * Creates the list on first use, which also makes the field count as set. The long argument is
   * boxed into a Long on add.
   */
  public void addToGroupId(long elem) {
    if (this.groupId == null) {
      this.groupId = new ArrayList<Long>();
    }
    this.groupId.add(elem);
  }

  public List<Long> getGroupId() {
    return this.groupId;
  }

  /**
   * Keeps the caller's list object, so later changes the caller makes to it appear in this struct
   * and on the wire.
   */
  public NPExercise_classroom setGroupId(List<Long> groupId) {
    this.groupId = groupId;
    return this;
  }

  public void unsetGroupId() {
    this.groupId = null;
  }

  /** Returns true if field groupId is set (has been assigned a value) and false otherwise */
  public boolean isSetGroupId() {
    return this.groupId != null;
  }

  /**
   * Passing false nulls the list and so unsets it; true does nothing.
   */
  public void setGroupIdIsSet(boolean value) {
    if (!value) {
      this.groupId = null;
    }
  }

  public int getSequence() {
    return this.sequence;
  }

  /**
   * Sets bit 5 along with the value.
   */
  public NPExercise_classroom setSequence(int sequence) {
    this.sequence = sequence;
    setSequenceIsSet(true);
    return this;
  }

  public void unsetSequence() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SEQUENCE_ISSET_ID);
  }

  /** Returns true if field sequence is set (has been assigned a value) and false otherwise */
  public boolean isSetSequence() {
    return EncodingUtils.testBit(__isset_bitfield, __SEQUENCE_ISSET_ID);
  }

  public void setSequenceIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SEQUENCE_ISSET_ID, value);
  }

  /**
   * Null-safe size: 0 when the option list is absent.
   */
  public int getExerciseOptionItem_classroomsSize() {
    return (this.exerciseOptionItem_classrooms == null) ? 0 : this.exerciseOptionItem_classrooms.size();
  }

  public java.util.Iterator<NPExerciseOptionItem_classroom> getExerciseOptionItem_classroomsIterator() {
    return (this.exerciseOptionItem_classrooms == null) ? null : this.exerciseOptionItem_classrooms.iterator();
  }

  /**
   * Lazily allocates an ArrayList, then appends. The element is stored as given, and null elements
   * are not rejected.
   */
  public void addToExerciseOptionItem_classrooms(NPExerciseOptionItem_classroom elem) {
    if (this.exerciseOptionItem_classrooms == null) {
      this.exerciseOptionItem_classrooms = new ArrayList<NPExerciseOptionItem_classroom>();
    }
    this.exerciseOptionItem_classrooms.add(elem);
  }

  public List<NPExerciseOptionItem_classroom> getExerciseOptionItem_classrooms() {
    return this.exerciseOptionItem_classrooms;
  }

  /**
   * Stores the given list itself, with no per-element copy.
   */
  public NPExercise_classroom setExerciseOptionItem_classrooms(List<NPExerciseOptionItem_classroom> exerciseOptionItem_classrooms) {
    this.exerciseOptionItem_classrooms = exerciseOptionItem_classrooms;
    return this;
  }

  public void unsetExerciseOptionItem_classrooms() {
    this.exerciseOptionItem_classrooms = null;
  }

  /** Returns true if field exerciseOptionItem_classrooms is set (has been assigned a value) and false otherwise */
  public boolean isSetExerciseOptionItem_classrooms() {
    return this.exerciseOptionItem_classrooms != null;
  }

  public void setExerciseOptionItem_classroomsIsSet(boolean value) {
    if (!value) {
      this.exerciseOptionItem_classrooms = null;
    }
  }

  public int getVotedCount() {
    return this.votedCount;
  }

  /**
   * Sets bit 6 along with the value.
   */
  public NPExercise_classroom setVotedCount(int votedCount) {
    this.votedCount = votedCount;
    setVotedCountIsSet(true);
    return this;
  }

  public void unsetVotedCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VOTEDCOUNT_ISSET_ID);
  }

  /** Returns true if field votedCount is set (has been assigned a value) and false otherwise */
  public boolean isSetVotedCount() {
    return EncodingUtils.testBit(__isset_bitfield, __VOTEDCOUNT_ISSET_ID);
  }

  public void setVotedCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VOTEDCOUNT_ISSET_ID, value);
  }

  public long getCreateUserId() {
    return this.createUserId;
  }

  /**
   * Sets bit 7 along with the value.
   */
  public NPExercise_classroom setCreateUserId(long createUserId) {
    this.createUserId = createUserId;
    setCreateUserIdIsSet(true);
    return this;
  }

  public void unsetCreateUserId() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CREATEUSERID_ISSET_ID);
  }

  /** Returns true if field createUserId is set (has been assigned a value) and false otherwise */
  public boolean isSetCreateUserId() {
    return EncodingUtils.testBit(__isset_bitfield, __CREATEUSERID_ISSET_ID);
  }

  public void setCreateUserIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CREATEUSERID_ISSET_ID, value);
  }

  public String getRightAnswer() {
    return this.rightAnswer;
  }

  /**
   * A null argument unsets the field; any non-null string, even empty, sets it.
   */
  public NPExercise_classroom setRightAnswer(String rightAnswer) {
    this.rightAnswer = rightAnswer;
    return this;
  }

  public void unsetRightAnswer() {
    this.rightAnswer = null;
  }

  /** Returns true if field rightAnswer is set (has been assigned a value) and false otherwise */
  public boolean isSetRightAnswer() {
    return this.rightAnswer != null;
  }

  public void setRightAnswerIsSet(boolean value) {
    if (!value) {
      this.rightAnswer = null;
    }
  }

  public String getVoteDateTime() {
    return this.voteDateTime;
  }

  /**
   * Stored as an unparsed string; no date format is checked here.
   */
  public NPExercise_classroom setVoteDateTime(String voteDateTime) {
    this.voteDateTime = voteDateTime;
    return this;
  }

  public void unsetVoteDateTime() {
    this.voteDateTime = null;
  }

  /** Returns true if field voteDateTime is set (has been assigned a value) and false otherwise */
  public boolean isSetVoteDateTime() {
    return this.voteDateTime != null;
  }

  public void setVoteDateTimeIsSet(boolean value) {
    if (!value) {
      this.voteDateTime = null;
    }
  }

  public long getExerciseVoteId() {
    return this.exerciseVoteId;
  }

  /**
   * Sets bit 8 along with the value.
   */
  public NPExercise_classroom setExerciseVoteId(long exerciseVoteId) {
    this.exerciseVoteId = exerciseVoteId;
    setExerciseVoteIdIsSet(true);
    return this;
  }

  public void unsetExerciseVoteId() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EXERCISEVOTEID_ISSET_ID);
  }

  /** Returns true if field exerciseVoteId is set (has been assigned a value) and false otherwise */
  public boolean isSetExerciseVoteId() {
    return EncodingUtils.testBit(__isset_bitfield, __EXERCISEVOTEID_ISSET_ID);
  }

  public void setExerciseVoteIdIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXERCISEVOTEID_ISSET_ID, value);
  }

  public int getStudentCount() {
    return this.studentCount;
  }

  /**
   * Sets bit 9 along with the value.
   */
  public NPExercise_classroom setStudentCount(int studentCount) {
    this.studentCount = studentCount;
    setStudentCountIsSet(true);
    return this;
  }

  public void unsetStudentCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __STUDENTCOUNT_ISSET_ID);
  }

  /** Returns true if field studentCount is set (has been assigned a value) and false otherwise */
  public boolean isSetStudentCount() {
    return EncodingUtils.testBit(__isset_bitfield, __STUDENTCOUNT_ISSET_ID);
  }

  public void setStudentCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __STUDENTCOUNT_ISSET_ID, value);
  }

  /**
   * Null-safe size for the attachment list.
   */
  public int getAttachedFilesSize() {
    return (this.attachedFiles == null) ? 0 : this.attachedFiles.size();
  }

  public java.util.Iterator<NPExerciseAttachedFile> getAttachedFilesIterator() {
    return (this.attachedFiles == null) ? null : this.attachedFiles.iterator();
  }

  /**
   * Same lazy creation as the other add methods: the first call allocates the list and so marks
   * the field set.
   */
  public void addToAttachedFiles(NPExerciseAttachedFile elem) {
    if (this.attachedFiles == null) {
      this.attachedFiles = new ArrayList<NPExerciseAttachedFile>();
    }
    this.attachedFiles.add(elem);
  }

  public List<NPExerciseAttachedFile> getAttachedFiles() {
    return this.attachedFiles;
  }

  /**
   * Stores the caller's list without copying it.
   */
  public NPExercise_classroom setAttachedFiles(List<NPExerciseAttachedFile> attachedFiles) {
    this.attachedFiles = attachedFiles;
    return this;
  }

  public void unsetAttachedFiles() {
    this.attachedFiles = null;
  }

  /** Returns true if field attachedFiles is set (has been assigned a value) and false otherwise */
  public boolean isSetAttachedFiles() {
    return this.attachedFiles != null;
  }

  public void setAttachedFilesIsSet(boolean value) {
    if (!value) {
      this.attachedFiles = null;
    }
  }

  public String getSubjectExt() {
    return this.subjectExt;
  }

  public NPExercise_classroom setSubjectExt(String subjectExt) {
    this.subjectExt = subjectExt;
    return this;
  }

  public void unsetSubjectExt() {
    this.subjectExt = null;
  }

  /** Returns true if field subjectExt is set (has been assigned a value) and false otherwise */
  public boolean isSetSubjectExt() {
    return this.subjectExt != null;
  }

  public void setSubjectExtIsSet(boolean value) {
    if (!value) {
      this.subjectExt = null;
    }
  }

  public boolean isRightAnswerJudge() {
    return this.rightAnswerJudge;
  }

  /**
   * Sets bit 10 along with the value.
   */
  public NPExercise_classroom setRightAnswerJudge(boolean rightAnswerJudge) {
    this.rightAnswerJudge = rightAnswerJudge;
    setRightAnswerJudgeIsSet(true);
    return this;
  }

  public void unsetRightAnswerJudge() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __RIGHTANSWERJUDGE_ISSET_ID);
  }

  /** Returns true if field rightAnswerJudge is set (has been assigned a value) and false otherwise */
  public boolean isSetRightAnswerJudge() {
    return EncodingUtils.testBit(__isset_bitfield, __RIGHTANSWERJUDGE_ISSET_ID);
  }

  public void setRightAnswerJudgeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RIGHTANSWERJUDGE_ISSET_ID, value);
  }

  public String getStuAnswer() {
    return this.stuAnswer;
  }

  /**
   * A null argument unsets the field.
   */
  public NPExercise_classroom setStuAnswer(String stuAnswer) {
    this.stuAnswer = stuAnswer;
    return this;
  }

  public void unsetStuAnswer() {
    this.stuAnswer = null;
  }

  /** Returns true if field stuAnswer is set (has been assigned a value) and false otherwise */
  public boolean isSetStuAnswer() {
    return this.stuAnswer != null;
  }

  public void setStuAnswerIsSet(boolean value) {
    if (!value) {
      this.stuAnswer = null;
    }
  }

  public String get_localGUID() {
    return this._localGUID;
  }

  /**
   * A null argument unsets the field.
   */
  public NPExercise_classroom set_localGUID(String _localGUID) {
    this._localGUID = _localGUID;
    return this;
  }

  public void unset_localGUID() {
    this._localGUID = null;
  }

  /** Returns true if field _localGUID is set (has been assigned a value) and false otherwise */
  public boolean isSet_localGUID() {
    return this._localGUID != null;
  }

  public void set_localGUIDIsSet(boolean value) {
    if (!value) {
      this._localGUID = null;
    }
  }

  public boolean isIsSync() {
    return this.isSync;
  }

  /**
   * Sets bit 11 along with the value.
   */
  public NPExercise_classroom setIsSync(boolean isSync) {
    this.isSync = isSync;
    setIsSyncIsSet(true);
    return this;
  }

  public void unsetIsSync() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISSYNC_ISSET_ID);
  }

  /** Returns true if field isSync is set (has been assigned a value) and false otherwise */
  public boolean isSetIsSync() {
    return EncodingUtils.testBit(__isset_bitfield, __ISSYNC_ISSET_ID);
  }

  public void setIsSyncIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISSYNC_ISSET_ID, value);
  }

  /**
   * Generic setter keyed by field. A null value unsets the field; otherwise the value is cast to
   * the field's type and passed to the typed setter.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case UID:
      if (value == null) {
        unsetUid();
      } else {
        // The Object must be a Long. An Integer passed for UID fails this cast with
        // ClassCastException, and unboxing then yields the primitive long.
        setUid((Long)value);
      }
      break;

    case LAST_UPDATE_TIME:
      if (value == null) {
        unsetLastUpdateTime();
      } else {
        setLastUpdateTime((Long)value);
      }
      break;

    case IS_VALID:
      if (value == null) {
        unsetIsValid();
      } else {
        setIsValid((Boolean)value);
      }
      break;

    case SUBJECT:
      if (value == null) {
        unsetSubject();
      } else {
        setSubject((String)value);
      }
      break;

    case EXERCISE_TYPE:
      if (value == null) {
        unsetExerciseType();
      } else {
        setExerciseType((NPExerciseTypeEnum)value);
      }
      break;

    case VOTED_STUDENT_COUNT:
      if (value == null) {
        unsetVotedStudentCount();
      } else {
        setVotedStudentCount((Integer)value);
      }
      break;

    case ACCURACY:
      if (value == null) {
        unsetAccuracy();
      } else {
        setAccuracy((Double)value);
      }
      break;

    case GROUP_ID:
      if (value == null) {
        unsetGroupId();
      } else {
        // Unchecked cast: the list's element type is not verified here, so wrong elements surface
        // only when the list is used.
        setGroupId((List<Long>)value);
      }
      break;

    case SEQUENCE:
      if (value == null) {
        unsetSequence();
      } else {
        setSequence((Integer)value);
      }
      break;

    case EXERCISE_OPTION_ITEM_CLASSROOMS:
      if (value == null) {
        unsetExerciseOptionItem_classrooms();
      } else {
        setExerciseOptionItem_classrooms((List<NPExerciseOptionItem_classroom>)value);
      }
      break;

    case VOTED_COUNT:
      if (value == null) {
        unsetVotedCount();
      } else {
        setVotedCount((Integer)value);
      }
      break;

    case CREATE_USER_ID:
      if (value == null) {
        unsetCreateUserId();
      } else {
        setCreateUserId((Long)value);
      }
      break;

    case RIGHT_ANSWER:
      if (value == null) {
        unsetRightAnswer();
      } else {
        setRightAnswer((String)value);
      }
      break;

    case VOTE_DATE_TIME:
      if (value == null) {
        unsetVoteDateTime();
      } else {
        setVoteDateTime((String)value);
      }
      break;

    case EXERCISE_VOTE_ID:
      if (value == null) {
        unsetExerciseVoteId();
      } else {
        setExerciseVoteId((Long)value);
      }
      break;

    case STUDENT_COUNT:
      if (value == null) {
        unsetStudentCount();
      } else {
        setStudentCount((Integer)value);
      }
      break;

    case ATTACHED_FILES:
      if (value == null) {
        unsetAttachedFiles();
      } else {
        setAttachedFiles((List<NPExerciseAttachedFile>)value);
      }
      break;

    case SUBJECT_EXT:
      if (value == null) {
        unsetSubjectExt();
      } else {
        setSubjectExt((String)value);
      }
      break;

    case RIGHT_ANSWER_JUDGE:
      if (value == null) {
        unsetRightAnswerJudge();
      } else {
        setRightAnswerJudge((Boolean)value);
      }
      break;

    case STU_ANSWER:
      if (value == null) {
        unsetStuAnswer();
      } else {
        setStuAnswer((String)value);
      }
      break;

    case _LOCAL_GUID:
      if (value == null) {
        unset_localGUID();
      } else {
        set_localGUID((String)value);
      }
      break;

    case IS_SYNC:
      if (value == null) {
        unsetIsSync();
      } else {
        setIsSync((Boolean)value);
      }
      break;

    }
  }

  /**
   * Generic getter keyed by field. Primitives come back boxed, and unset fields return their
   * stored value (0, false, or null) rather than a marker.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case UID:
      // Autoboxes the long, so callers receive a Long even when uid is unset.
      return getUid();

    case LAST_UPDATE_TIME:
      return getLastUpdateTime();

    case IS_VALID:
      return isIsValid();

    case SUBJECT:
      return getSubject();

    case EXERCISE_TYPE:
      return getExerciseType();

    case VOTED_STUDENT_COUNT:
      return getVotedStudentCount();

    case ACCURACY:
      return getAccuracy();

    case GROUP_ID:
      return getGroupId();

    case SEQUENCE:
      return getSequence();

    case EXERCISE_OPTION_ITEM_CLASSROOMS:
      return getExerciseOptionItem_classrooms();

    case VOTED_COUNT:
      return getVotedCount();

    case CREATE_USER_ID:
      return getCreateUserId();

    case RIGHT_ANSWER:
      return getRightAnswer();

    case VOTE_DATE_TIME:
      return getVoteDateTime();

    case EXERCISE_VOTE_ID:
      return getExerciseVoteId();

    case STUDENT_COUNT:
      return getStudentCount();

    case ATTACHED_FILES:
      return getAttachedFiles();

    case SUBJECT_EXT:
      return getSubjectExt();

    case RIGHT_ANSWER_JUDGE:
      return isRightAnswerJudge();

    case STU_ANSWER:
      return getStuAnswer();

    case _LOCAL_GUID:
      return get_localGUID();

    case IS_SYNC:
      return isIsSync();

    }
    // Reached only if the switch matches no case. A null field fails earlier, since switching on a
    // null enum throws NullPointerException.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly with IllegalArgumentException before dispatching to the per-field
    // isSet method.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case UID:
      return isSetUid();
    case LAST_UPDATE_TIME:
      return isSetLastUpdateTime();
    case IS_VALID:
      return isSetIsValid();
    case SUBJECT:
      return isSetSubject();
    case EXERCISE_TYPE:
      return isSetExerciseType();
    case VOTED_STUDENT_COUNT:
      return isSetVotedStudentCount();
    case ACCURACY:
      return isSetAccuracy();
    case GROUP_ID:
      return isSetGroupId();
    case SEQUENCE:
      return isSetSequence();
    case EXERCISE_OPTION_ITEM_CLASSROOMS:
      return isSetExerciseOptionItem_classrooms();
    case VOTED_COUNT:
      return isSetVotedCount();
    case CREATE_USER_ID:
      return isSetCreateUserId();
    case RIGHT_ANSWER:
      return isSetRightAnswer();
    case VOTE_DATE_TIME:
      return isSetVoteDateTime();
    case EXERCISE_VOTE_ID:
      return isSetExerciseVoteId();
    case STUDENT_COUNT:
      return isSetStudentCount();
    case ATTACHED_FILES:
      return isSetAttachedFiles();
    case SUBJECT_EXT:
      return isSetSubjectExt();
    case RIGHT_ANSWER_JUDGE:
      return isSetRightAnswerJudge();
    case STU_ANSWER:
      return isSetStuAnswer();
    case _LOCAL_GUID:
      return isSet_localGUID();
    case IS_SYNC:
      return isSetIsSync();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Accepts only this type; anything else, including null, is unequal.
    if (that instanceof NPExercise_classroom)
      return this.equals((NPExercise_classroom)that);
    return false;
  }

  /**
   * Field-by-field comparison in declaration order. A field present on one side only makes the
   * objects unequal, and a field absent on both sides is skipped regardless of any stored
   * primitive value.
   */
  public boolean equals(NPExercise_classroom that) {
    if (that == null)
      return false;

    // The leading true && does not change the result; presence comes from the isSet call.
    boolean this_present_uid = true && this.isSetUid();
    boolean that_present_uid = true && that.isSetUid();
    // Checks only when at least one side has the field. For example, uid unset on both with stored
    // values 5 and 9 still passes, because unset values are ignored.
    if (this_present_uid || that_present_uid) {
      if (!(this_present_uid && that_present_uid))
        return false;
      // Reached only when both sides have uid set, so the raw values can be compared directly.
      if (this.uid != that.uid)
        return false;
    }

    boolean this_present_lastUpdateTime = true && this.isSetLastUpdateTime();
    boolean that_present_lastUpdateTime = true && that.isSetLastUpdateTime();
    if (this_present_lastUpdateTime || that_present_lastUpdateTime) {
      if (!(this_present_lastUpdateTime && that_present_lastUpdateTime))
        return false;
      if (this.lastUpdateTime != that.lastUpdateTime)
        return false;
    }

    boolean this_present_isValid = true && this.isSetIsValid();
    boolean that_present_isValid = true && that.isSetIsValid();
    if (this_present_isValid || that_present_isValid) {
      if (!(this_present_isValid && that_present_isValid))
        return false;
      if (this.isValid != that.isValid)
        return false;
    }

    boolean this_present_subject = true && this.isSetSubject();
    boolean that_present_subject = true && that.isSetSubject();
    if (this_present_subject || that_present_subject) {
      if (!(this_present_subject && that_present_subject))
        return false;
      // Presence guarantees this.subject is non-null, so calling equals on it cannot throw here.
      if (!this.subject.equals(that.subject))
        return false;
    }

    boolean this_present_exerciseType = true && this.isSetExerciseType();
    boolean that_present_exerciseType = true && that.isSetExerciseType();
    if (this_present_exerciseType || that_present_exerciseType) {
      if (!(this_present_exerciseType && that_present_exerciseType))
        return false;
      // Enum constants are singletons, so this equals amounts to an identity check.
      if (!this.exerciseType.equals(that.exerciseType))
        return false;
    }

    boolean this_present_votedStudentCount = true && this.isSetVotedStudentCount();
    boolean that_present_votedStudentCount = true && that.isSetVotedStudentCount();
    if (this_present_votedStudentCount || that_present_votedStudentCount) {
      if (!(this_present_votedStudentCount && that_present_votedStudentCount))
        return false;
      if (this.votedStudentCount != that.votedStudentCount)
        return false;
    }

    boolean this_present_accuracy = true && this.isSetAccuracy();
    boolean that_present_accuracy = true && that.isSetAccuracy();
    if (this_present_accuracy || that_present_accuracy) {
      if (!(this_present_accuracy && that_present_accuracy))
        return false;
      // Uses primitive !=, so 0.0 and -0.0 count as equal while NaN never equals NaN.
      if (this.accuracy != that.accuracy)
        return false;
    }

    boolean this_present_groupId = true && this.isSetGroupId();
    boolean that_present_groupId = true && that.isSetGroupId();
    if (this_present_groupId || that_present_groupId) {
      if (!(this_present_groupId && that_present_groupId))
        return false;
      // List.equals is order-sensitive: [1, 2] and [2, 1] are unequal.
      if (!this.groupId.equals(that.groupId))
        return false;
    }

    boolean this_present_sequence = true && this.isSetSequence();
    boolean that_present_sequence = true && that.isSetSequence();
    if (this_present_sequence || that_present_sequence) {
      if (!(this_present_sequence && that_present_sequence))
        return false;
      if (this.sequence != that.sequence)
        return false;
    }

    boolean this_present_exerciseOptionItem_classrooms = true && this.isSetExerciseOptionItem_classrooms();
    boolean that_present_exerciseOptionItem_classrooms = true && that.isSetExerciseOptionItem_classrooms();
    if (this_present_exerciseOptionItem_classrooms || that_present_exerciseOptionItem_classrooms) {
      if (!(this_present_exerciseOptionItem_classrooms && that_present_exerciseOptionItem_classrooms))
        return false;
      // Compares the nested structs pairwise through their own equals methods, in list order.
      if (!this.exerciseOptionItem_classrooms.equals(that.exerciseOptionItem_classrooms))
        return false;
    }

    boolean this_present_votedCount = true && this.isSetVotedCount();
    boolean that_present_votedCount = true && that.isSetVotedCount();
    if (this_present_votedCount || that_present_votedCount) {
      if (!(this_present_votedCount && that_present_votedCount))
        return false;
      if (this.votedCount != that.votedCount)
        return false;
    }

    boolean this_present_createUserId = true && this.isSetCreateUserId();
    boolean that_present_createUserId = true && that.isSetCreateUserId();
    if (this_present_createUserId || that_present_createUserId) {
      if (!(this_present_createUserId && that_present_createUserId))
        return false;
      if (this.createUserId != that.createUserId)
        return false;
    }

    boolean this_present_rightAnswer = true && this.isSetRightAnswer();
    boolean that_present_rightAnswer = true && that.isSetRightAnswer();
    if (this_present_rightAnswer || that_present_rightAnswer) {
      if (!(this_present_rightAnswer && that_present_rightAnswer))
        return false;
      if (!this.rightAnswer.equals(that.rightAnswer))
        return false;
    }

    boolean this_present_voteDateTime = true && this.isSetVoteDateTime();
    boolean that_present_voteDateTime = true && that.isSetVoteDateTime();
    if (this_present_voteDateTime || that_present_voteDateTime) {
      if (!(this_present_voteDateTime && that_present_voteDateTime))
        return false;
      if (!this.voteDateTime.equals(that.voteDateTime))
        return false;
    }

    boolean this_present_exerciseVoteId = true && this.isSetExerciseVoteId();
    boolean that_present_exerciseVoteId = true && that.isSetExerciseVoteId();
    if (this_present_exerciseVoteId || that_present_exerciseVoteId) {
      if (!(this_present_exerciseVoteId && that_present_exerciseVoteId))
        return false;
      if (this.exerciseVoteId != that.exerciseVoteId)
        return false;
    }

    boolean this_present_studentCount = true && this.isSetStudentCount();
    boolean that_present_studentCount = true && that.isSetStudentCount();
    if (this_present_studentCount || that_present_studentCount) {
      if (!(this_present_studentCount && that_present_studentCount))
        return false;
      if (this.studentCount != that.studentCount)
        return false;
    }

    boolean this_present_attachedFiles = true && this.isSetAttachedFiles();
    boolean that_present_attachedFiles = true && that.isSetAttachedFiles();
    if (this_present_attachedFiles || that_present_attachedFiles) {
      if (!(this_present_attachedFiles && that_present_attachedFiles))
        return false;
      if (!this.attachedFiles.equals(that.attachedFiles))
        return false;
    }

    boolean this_present_subjectExt = true && this.isSetSubjectExt();
    boolean that_present_subjectExt = true && that.isSetSubjectExt();
    if (this_present_subjectExt || that_present_subjectExt) {
      if (!(this_present_subjectExt && that_present_subjectExt))
        return false;
      if (!this.subjectExt.equals(that.subjectExt))
        return false;
    }

    boolean this_present_rightAnswerJudge = true && this.isSetRightAnswerJudge();
    boolean that_present_rightAnswerJudge = true && that.isSetRightAnswerJudge();
    if (this_present_rightAnswerJudge || that_present_rightAnswerJudge) {
      if (!(this_present_rightAnswerJudge && that_present_rightAnswerJudge))
        return false;
      if (this.rightAnswerJudge != that.rightAnswerJudge)
        return false;
    }

    boolean this_present_stuAnswer = true && this.isSetStuAnswer();
    boolean that_present_stuAnswer = true && that.isSetStuAnswer();
    if (this_present_stuAnswer || that_present_stuAnswer) {
      if (!(this_present_stuAnswer && that_present_stuAnswer))
        return false;
      if (!this.stuAnswer.equals(that.stuAnswer))
        return false;
    }

    boolean this_present__localGUID = true && this.isSet_localGUID();
    boolean that_present__localGUID = true && that.isSet_localGUID();
    if (this_present__localGUID || that_present__localGUID) {
      if (!(this_present__localGUID && that_present__localGUID))
        return false;
      if (!this._localGUID.equals(that._localGUID))
        return false;
    }

    boolean this_present_isSync = true && this.isSetIsSync();
    boolean that_present_isSync = true && that.isSetIsSync();
    if (this_present_isSync || that_present_isSync) {
      if (!(this_present_isSync && that_present_isSync))
        return false;
      if (this.isSync != that.isSync)
        return false;
    }

    // Every field either matched or was absent on both sides.
    return true;
  }

  @Override
  public int hashCode() {
    // Returns the same value for every instance, which stays consistent with equals whatever the
    // field values are.
    return 0;
  }

  @Override
  public int compareTo(NPExercise_classroom other) {
    // Objects of different runtime classes are ordered by class name before any field is looked
    // at.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean false sorts before true, so an object lacking uid sorts before one that has it. For
    // example, unset versus set gives Boolean.valueOf(false).compareTo(true) = -1.
    lastComparison = Boolean.valueOf(isSetUid()).compareTo(other.isSetUid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetUid()) {
      // Compared only when both sides have uid set; the first field that differs decides the
      // order.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.uid, other.uid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLastUpdateTime()).compareTo(other.isSetLastUpdateTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLastUpdateTime()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.lastUpdateTime, other.lastUpdateTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsValid()).compareTo(other.isSetIsValid());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsValid()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.isValid, other.isValid);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSubject()).compareTo(other.isSetSubject());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSubject()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.subject, other.subject);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExerciseType()).compareTo(other.isSetExerciseType());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExerciseType()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.exerciseType, other.exerciseType);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVotedStudentCount()).compareTo(other.isSetVotedStudentCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVotedStudentCount()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.votedStudentCount, other.votedStudentCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAccuracy()).compareTo(other.isSetAccuracy());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAccuracy()) {
      // Delegates the double comparison to the Thrift helper, which decides how NaN and signed
      // zeros order.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.accuracy, other.accuracy);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetGroupId()).compareTo(other.isSetGroupId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetGroupId()) {
      // Lists are compared through the helper too. The list fields come after the scalar fields
      // before them in declaration order, so those scalars take precedence.
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.groupId, other.groupId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSequence()).compareTo(other.isSetSequence());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSequence()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.sequence, other.sequence);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExerciseOptionItem_classrooms()).compareTo(other.isSetExerciseOptionItem_classrooms());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExerciseOptionItem_classrooms()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.exerciseOptionItem_classrooms, other.exerciseOptionItem_classrooms);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVotedCount()).compareTo(other.isSetVotedCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVotedCount()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.votedCount, other.votedCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCreateUserId()).compareTo(other.isSetCreateUserId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCreateUserId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.createUserId, other.createUserId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRightAnswer()).compareTo(other.isSetRightAnswer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRightAnswer()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.rightAnswer, other.rightAnswer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVoteDateTime()).compareTo(other.isSetVoteDateTime());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVoteDateTime()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.voteDateTime, other.voteDateTime);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExerciseVoteId()).compareTo(other.isSetExerciseVoteId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExerciseVoteId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.exerciseVoteId, other.exerciseVoteId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStudentCount()).compareTo(other.isSetStudentCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStudentCount()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.studentCount, other.studentCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAttachedFiles()).compareTo(other.isSetAttachedFiles());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAttachedFiles()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.attachedFiles, other.attachedFiles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSubjectExt()).compareTo(other.isSetSubjectExt());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSubjectExt()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.subjectExt, other.subjectExt);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetRightAnswerJudge()).compareTo(other.isSetRightAnswerJudge());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetRightAnswerJudge()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.rightAnswerJudge, other.rightAnswerJudge);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStuAnswer()).compareTo(other.isSetStuAnswer());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStuAnswer()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.stuAnswer, other.stuAnswer);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSet_localGUID()).compareTo(other.isSet_localGUID());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSet_localGUID()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this._localGUID, other._localGUID);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsSync()).compareTo(other.isSetIsSync());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsSync()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.isSync, other.isSync);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // All 22 fields matched in both presence and value.
    return 0;
  }

  /**
   * Delegates to the enum lookup and returns null for unknown ids.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    // Chooses the standard or tuple scheme by the protocol's scheme class and creates a new scheme
    // object for this one call.
    schemes.get(iprot.getScheme()).getScheme().read(iprot, this);
  }

  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    // Same scheme selection as read, so an object written with one protocol must be read back with
    // a protocol of the same scheme.
    schemes.get(oprot.getScheme()).getScheme().write(oprot, this);
  }

  @Override
  public String toString() {
    // Lists only fields that are present, in declaration order. For example, an object with uid 5
    // and isSync true prints as NPExercise_classroom(uid:5, isSync:true).
    StringBuilder sb = new StringBuilder("NPExercise_classroom(");
    // Tracks whether a separator is needed. Each field after the first one printed is preceded by
    // ", ".
    boolean first = true;

    // uid never needs a separator because it is always the first candidate.
    if (isSetUid()) {
      sb.append("uid:");
      sb.append(this.uid);
      first = false;
    }
    if (isSetLastUpdateTime()) {
      // Prefixes a comma only when some earlier field was already printed.
      if (!first) sb.append(", ");
      sb.append("lastUpdateTime:");
      sb.append(this.lastUpdateTime);
      first = false;
    }
    if (isSetIsValid()) {
      if (!first) sb.append(", ");
      sb.append("isValid:");
      sb.append(this.isValid);
      first = false;
    }
    if (isSetSubject()) {
      if (!first) sb.append(", ");
      sb.append("subject:");
      if (this.subject == null) {
        sb.append("null");
      } else {
        sb.append(this.subject);
      }
      first = false;
    }
    if (isSetExerciseType()) {
      if (!first) sb.append(", ");
      sb.append("exerciseType:");
      if (this.exerciseType == null) {
        sb.append("null");
      } else {
        sb.append(this.exerciseType);
      }
      first = false;
    }
    if (isSetVotedStudentCount()) {
      if (!first) sb.append(", ");
      sb.append("votedStudentCount:");
      sb.append(this.votedStudentCount);
      first = false;
    }
    if (isSetAccuracy()) {
      if (!first) sb.append(", ");
      sb.append("accuracy:");
      sb.append(this.accuracy);
      first = false;
    }
    if (isSetGroupId()) {
      if (!first) sb.append(", ");
      sb.append("groupId:");
      if (this.groupId == null) {
        sb.append("null");
      } else {
        // Uses the list's own toString, which renders its elements in brackets.
        sb.append(this.groupId);
      }
      first = false;
    }
    if (isSetSequence()) {
      if (!first) sb.append(", ");
      sb.append("sequence:");
      sb.append(this.sequence);
      first = false;
    }
    if (isSetExerciseOptionItem_classrooms()) {
      if (!first) sb.append(", ");
      sb.append("exerciseOptionItem_classrooms:");
      if (this.exerciseOptionItem_classrooms == null) {
        sb.append("null");
      } else {
        // Nested structs print through their own toString methods.
        sb.append(this.exerciseOptionItem_classrooms);
      }
      first = false;
    }
    if (isSetVotedCount()) {
      if (!first) sb.append(", ");
      sb.append("votedCount:");
      sb.append(this.votedCount);
      first = false;
    }
    if (isSetCreateUserId()) {
      if (!first) sb.append(", ");
      sb.append("createUserId:");
      sb.append(this.createUserId);
      first = false;
    }
    if (isSetRightAnswer()) {
      if (!first) sb.append(", ");
      sb.append("rightAnswer:");
      if (this.rightAnswer == null) {
        sb.append("null");
      } else {
        sb.append(this.rightAnswer);
      }
      first = false;
    }
    if (isSetVoteDateTime()) {
      if (!first) sb.append(", ");
      sb.append("voteDateTime:");
      if (this.voteDateTime == null) {
        sb.append("null");
      } else {
        sb.append(this.voteDateTime);
      }
      first = false;
    }
    if (isSetExerciseVoteId()) {
      if (!first) sb.append(", ");
      sb.append("exerciseVoteId:");
      sb.append(this.exerciseVoteId);
      first = false;
    }
    if (isSetStudentCount()) {
      if (!first) sb.append(", ");
      sb.append("studentCount:");
      sb.append(this.studentCount);
      first = false;
    }
    if (isSetAttachedFiles()) {
      if (!first) sb.append(", ");
      sb.append("attachedFiles:");
      if (this.attachedFiles == null) {
        sb.append("null");
      } else {
        sb.append(this.attachedFiles);
      }
      first = false;
    }
    if (isSetSubjectExt()) {
      if (!first) sb.append(", ");
      sb.append("subjectExt:");
      if (this.subjectExt == null) {
        sb.append("null");
      } else {
        sb.append(this.subjectExt);
      }
      first = false;
    }
    if (isSetRightAnswerJudge()) {
      if (!first) sb.append(", ");
      sb.append("rightAnswerJudge:");
      sb.append(this.rightAnswerJudge);
      first = false;
    }
    if (isSetStuAnswer()) {
      if (!first) sb.append(", ");
      sb.append("stuAnswer:");
      if (this.stuAnswer == null) {
        sb.append("null");
      } else {
        sb.append(this.stuAnswer);
      }
      first = false;
    }
    if (isSet_localGUID()) {
      if (!first) sb.append(", ");
      sb.append("_localGUID:");
      if (this._localGUID == null) {
        sb.append("null");
      } else {
        sb.append(this._localGUID);
      }
      first = false;
    }
    if (isSetIsSync()) {
      if (!first) sb.append(", ");
      sb.append("isSync:");
      sb.append(this.isSync);
      first = false;
    }
    // An object with no field set prints as NPExercise_classroom().
    sb.append(")");
    return sb.toString();
  }

  /**
   * Empty because no field is required. Both standard read and write call it, so a required-field
   * check would go here.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  /**
   * Java serialization writes the struct in Thrift compact form onto the object stream instead of
   * the default field-by-field form.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      // A compact protocol reports the standard scheme, so this goes through the field-id tagged
      // writer.
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      // Thrift failures are rethrown as IOException, the only checked exception this hook may
      // throw apart from ClassNotFoundException.
      throw new java.io.IOException(te);
    }
  }

  /**
   * Counterpart of writeObject: rebuilds the fields from compact Thrift data on the stream.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // Starts with every primitive marked unset, so only fields actually present in the stream
      // end up set.
      __isset_bitfield = 0;
      // Reads with the same compact protocol that writeObject used, so both hooks agree on the
      // format.
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Builds a new standard scheme each time one is requested.
   */
  private static class NPExercise_classroomStandardSchemeFactory implements SchemeFactory {
    public NPExercise_classroomStandardScheme getScheme() {
      return new NPExercise_classroomStandardScheme();
    }
  }

  /**
   * Tagged format: each field is written with its id and type, and reading loops until a STOP
   * marker, dispatching on id.
   */
  private static class NPExercise_classroomStandardScheme extends StandardScheme<NPExercise_classroom> {

    public void read(org.apache.thrift.protocol.TProtocol iprot, NPExercise_classroom struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      // Fields may arrive in any order; the loop consumes one header at a time.
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // The STOP type ends the struct. Fields never seen keep their prior state.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        // Dispatches on the wire id, not the name, so renaming a Java field does not affect
        // decoding.
        switch (schemeField.id) {
          case 1: // UID
            // A type mismatch, e.g. id 1 arriving as a STRING, is skipped instead of failing, and
            // uid keeps its earlier state.
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.uid = iprot.readI64();
              struct.setUidIsSet(true);
            } else { 
              // TProtocolUtil.skip consumes the value of the given type so the next field header
              // lines up.
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // LAST_UPDATE_TIME
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.lastUpdateTime = iprot.readI64();
              struct.setLastUpdateTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // IS_VALID
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.isValid = iprot.readBool();
              struct.setIsValidIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // SUBJECT
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.subject = iprot.readString();
              // For a reference field this call changes nothing; the non-null string already marks
              // the field present.
              struct.setSubjectIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // EXERCISE_TYPE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The numeric value is mapped back to an enum constant. If findByValue yields null,
              // the field reads as unset despite having been on the wire.
              struct.exerciseType = NPExerciseTypeEnum.findByValue(iprot.readI32());
              struct.setExerciseTypeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // VOTED_STUDENT_COUNT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.votedStudentCount = iprot.readI32();
              struct.setVotedStudentCountIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // ACCURACY
            if (schemeField.type == org.apache.thrift.protocol.TType.DOUBLE) {
              struct.accuracy = iprot.readDouble();
              struct.setAccuracyIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // GROUP_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // The list header gives the element count; the element type in the header is not
                // checked against I64 before reading.
                org.apache.thrift.protocol.TList _list16 = iprot.readListBegin();
                // Pre-sized from the header count. The new list replaces any earlier groupId
                // rather than appending to it.
                struct.groupId = new ArrayList<Long>(_list16.size);
                long _elem17;
                // Reads exactly size elements. A count of 0 still leaves a non-null empty list, so
                // the field counts as set.
                for (int _i18 = 0; _i18 < _list16.size; ++_i18)
                {
                  _elem17 = iprot.readI64();
                  struct.groupId.add(_elem17);
                }
                iprot.readListEnd();
              }
              struct.setGroupIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // SEQUENCE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.sequence = iprot.readI32();
              struct.setSequenceIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // EXERCISE_OPTION_ITEM_CLASSROOMS
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list19 = iprot.readListBegin();
                struct.exerciseOptionItem_classrooms = new ArrayList<NPExerciseOptionItem_classroom>(_list19.size);
                NPExerciseOptionItem_classroom _elem20;
                for (int _i21 = 0; _i21 < _list19.size; ++_i21)
                {
                  // Each element starts as a fresh struct and decodes itself from the same
                  // protocol.
                  _elem20 = new NPExerciseOptionItem_classroom();
                  _elem20.read(iprot);
                  struct.exerciseOptionItem_classrooms.add(_elem20);
                }
                iprot.readListEnd();
              }
              struct.setExerciseOptionItem_classroomsIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // VOTED_COUNT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.votedCount = iprot.readI32();
              struct.setVotedCountIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // CREATE_USER_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.createUserId = iprot.readI64();
              struct.setCreateUserIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // RIGHT_ANSWER
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.rightAnswer = iprot.readString();
              struct.setRightAnswerIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // VOTE_DATE_TIME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.voteDateTime = iprot.readString();
              struct.setVoteDateTimeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // EXERCISE_VOTE_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.I64) {
              struct.exerciseVoteId = iprot.readI64();
              struct.setExerciseVoteIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // STUDENT_COUNT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.studentCount = iprot.readI32();
              struct.setStudentCountIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // ATTACHED_FILES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                org.apache.thrift.protocol.TList _list22 = iprot.readListBegin();
                struct.attachedFiles = new ArrayList<NPExerciseAttachedFile>(_list22.size);
                NPExerciseAttachedFile _elem23;
                for (int _i24 = 0; _i24 < _list22.size; ++_i24)
                {
                  _elem23 = new NPExerciseAttachedFile();
                  _elem23.read(iprot);
                  struct.attachedFiles.add(_elem23);
                }
                iprot.readListEnd();
              }
              struct.setAttachedFilesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // SUBJECT_EXT
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.subjectExt = iprot.readString();
              struct.setSubjectExtIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // RIGHT_ANSWER_JUDGE
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.rightAnswerJudge = iprot.readBool();
              struct.setRightAnswerJudgeIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // STU_ANSWER
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.stuAnswer = iprot.readString();
              struct.setStuAnswerIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 101: // _LOCAL_GUID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct._localGUID = iprot.readString();
              struct.set_localGUIDIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 102: // IS_SYNC
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.isSync = iprot.readBool();
              struct.setIsSyncIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          // Unknown ids, such as fields added by a newer writer, are skipped so older readers
          // still decode the rest.
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Closes each field, whether it was read or skipped, before the next header is read.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // Runs after every field has been read.
      struct.validate();
    }

    public void write(org.apache.thrift.protocol.TProtocol oprot, NPExercise_classroom struct) throws org.apache.thrift.TException {
      // Validation runs before anything is written.
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Writes only fields that are present; an unset field produces no bytes.
      if (struct.isSetUid()) {
        oprot.writeFieldBegin(UID_FIELD_DESC);
        oprot.writeI64(struct.uid);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLastUpdateTime()) {
        oprot.writeFieldBegin(LAST_UPDATE_TIME_FIELD_DESC);
        oprot.writeI64(struct.lastUpdateTime);
        oprot.writeFieldEnd();
      }
      if (struct.isSetIsValid()) {
        oprot.writeFieldBegin(IS_VALID_FIELD_DESC);
        oprot.writeBool(struct.isValid);
        oprot.writeFieldEnd();
      }
      // Checks null and then presence. For reference fields these are the same test, so a non-null
      // string is always written.
      if (struct.subject != null) {
        if (struct.isSetSubject()) {
          oprot.writeFieldBegin(SUBJECT_FIELD_DESC);
          oprot.writeString(struct.subject);
          oprot.writeFieldEnd();
        }
      }
      if (struct.exerciseType != null) {
        if (struct.isSetExerciseType()) {
          oprot.writeFieldBegin(EXERCISE_TYPE_FIELD_DESC);
          // The enum is sent as its integer value.
          oprot.writeI32(struct.exerciseType.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetVotedStudentCount()) {
        oprot.writeFieldBegin(VOTED_STUDENT_COUNT_FIELD_DESC);
        oprot.writeI32(struct.votedStudentCount);
        oprot.writeFieldEnd();
      }
      if (struct.isSetAccuracy()) {
        oprot.writeFieldBegin(ACCURACY_FIELD_DESC);
        oprot.writeDouble(struct.accuracy);
        oprot.writeFieldEnd();
      }
      if (struct.groupId != null) {
        if (struct.isSetGroupId()) {
          oprot.writeFieldBegin(GROUP_ID_FIELD_DESC);
          {
            // The list header records element type I64 and the size, followed by each element.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I64, struct.groupId.size()));
            for (long _iter25 : struct.groupId)
            {
              oprot.writeI64(_iter25);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetSequence()) {
        oprot.writeFieldBegin(SEQUENCE_FIELD_DESC);
        oprot.writeI32(struct.sequence);
        oprot.writeFieldEnd();
      }
      if (struct.exerciseOptionItem_classrooms != null) {
        if (struct.isSetExerciseOptionItem_classrooms()) {
          oprot.writeFieldBegin(EXERCISE_OPTION_ITEM_CLASSROOMS_FIELD_DESC);
          {
            // Header declares STRUCT elements. Each element then writes its own field-tagged body.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.exerciseOptionItem_classrooms.size()));
            for (NPExerciseOptionItem_classroom _iter26 : struct.exerciseOptionItem_classrooms)
            {
              _iter26.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetVotedCount()) {
        oprot.writeFieldBegin(VOTED_COUNT_FIELD_DESC);
        oprot.writeI32(struct.votedCount);
        oprot.writeFieldEnd();
      }
      if (struct.isSetCreateUserId()) {
        oprot.writeFieldBegin(CREATE_USER_ID_FIELD_DESC);
        oprot.writeI64(struct.createUserId);
        oprot.writeFieldEnd();
      }
      if (struct.rightAnswer != null) {
        if (struct.isSetRightAnswer()) {
          oprot.writeFieldBegin(RIGHT_ANSWER_FIELD_DESC);
          oprot.writeString(struct.rightAnswer);
          oprot.writeFieldEnd();
        }
      }
      if (struct.voteDateTime != null) {
        if (struct.isSetVoteDateTime()) {
          oprot.writeFieldBegin(VOTE_DATE_TIME_FIELD_DESC);
          oprot.writeString(struct.voteDateTime);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetExerciseVoteId()) {
        oprot.writeFieldBegin(EXERCISE_VOTE_ID_FIELD_DESC);
        oprot.writeI64(struct.exerciseVoteId);
        oprot.writeFieldEnd();
      }
      if (struct.isSetStudentCount()) {
        oprot.writeFieldBegin(STUDENT_COUNT_FIELD_DESC);
        oprot.writeI32(struct.studentCount);
        oprot.writeFieldEnd();
      }
      if (struct.attachedFiles != null) {
        if (struct.isSetAttachedFiles()) {
          oprot.writeFieldBegin(ATTACHED_FILES_FIELD_DESC);
          {
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.attachedFiles.size()));
            for (NPExerciseAttachedFile _iter27 : struct.attachedFiles)
            {
              _iter27.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.subjectExt != null) {
        if (struct.isSetSubjectExt()) {
          oprot.writeFieldBegin(SUBJECT_EXT_FIELD_DESC);
          oprot.writeString(struct.subjectExt);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetRightAnswerJudge()) {
        oprot.writeFieldBegin(RIGHT_ANSWER_JUDGE_FIELD_DESC);
        oprot.writeBool(struct.rightAnswerJudge);
        oprot.writeFieldEnd();
      }
      if (struct.stuAnswer != null) {
        if (struct.isSetStuAnswer()) {
          oprot.writeFieldBegin(STU_ANSWER_FIELD_DESC);
          oprot.writeString(struct.stuAnswer);
          oprot.writeFieldEnd();
        }
      }
      if (struct._localGUID != null) {
        if (struct.isSet_localGUID()) {
          oprot.writeFieldBegin(_LOCAL_GUID_FIELD_DESC);
          oprot.writeString(struct._localGUID);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetIsSync()) {
        oprot.writeFieldBegin(IS_SYNC_FIELD_DESC);
        oprot.writeBool(struct.isSync);
        oprot.writeFieldEnd();
      }
      // STOP marker that ends the reader's loop; without it the reader would continue into
      // whatever bytes follow.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Builds a new tuple scheme each time one is requested.
   */
  private static class NPExercise_classroomTupleSchemeFactory implements SchemeFactory {
    public NPExercise_classroomTupleScheme getScheme() {
      return new NPExercise_classroomTupleScheme();
    }
  }

  /**
   * Compact positional format: a 22-bit presence mask comes first, then the values of present
   * fields in fixed order, with no ids or types.
   */
  private static class NPExercise_classroomTupleScheme extends TupleScheme<NPExercise_classroom> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, NPExercise_classroom struct) throws org.apache.thrift.TException {
      // The cast requires a TTupleProtocol; any other protocol reporting this scheme would fail
      // here with ClassCastException.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i of this mask marks the i-th field in declaration order as present.
      BitSet optionals = new BitSet();
      if (struct.isSetUid()) {
        // Bit positions run 0–21 by declaration order, not by wire id: uid is 0 and isSync is 21.
        optionals.set(0);
      }
      if (struct.isSetLastUpdateTime()) {
        optionals.set(1);
      }
      if (struct.isSetIsValid()) {
        optionals.set(2);
      }
      if (struct.isSetSubject()) {
        optionals.set(3);
      }
      if (struct.isSetExerciseType()) {
        optionals.set(4);
      }
      if (struct.isSetVotedStudentCount()) {
        optionals.set(5);
      }
      if (struct.isSetAccuracy()) {
        optionals.set(6);
      }
      if (struct.isSetGroupId()) {
        optionals.set(7);
      }
      if (struct.isSetSequence()) {
        optionals.set(8);
      }
      if (struct.isSetExerciseOptionItem_classrooms()) {
        optionals.set(9);
      }
      if (struct.isSetVotedCount()) {
        optionals.set(10);
      }
      if (struct.isSetCreateUserId()) {
        optionals.set(11);
      }
      if (struct.isSetRightAnswer()) {
        optionals.set(12);
      }
      if (struct.isSetVoteDateTime()) {
        optionals.set(13);
      }
      if (struct.isSetExerciseVoteId()) {
        optionals.set(14);
      }
      if (struct.isSetStudentCount()) {
        optionals.set(15);
      }
      if (struct.isSetAttachedFiles()) {
        optionals.set(16);
      }
      if (struct.isSetSubjectExt()) {
        optionals.set(17);
      }
      if (struct.isSetRightAnswerJudge()) {
        optionals.set(18);
      }
      if (struct.isSetStuAnswer()) {
        optionals.set(19);
      }
      if (struct.isSet_localGUID()) {
        // _localGUID, wire id 101, occupies position 20 here.
        optionals.set(20);
      }
      if (struct.isSetIsSync()) {
        optionals.set(21);
      }
      // Writes the mask in 22 bits. For example, an object with only uid and isSync set sends bits
      // 0 and 21.
      oprot.writeBitSet(optionals, 22);
      // Values follow in exactly the order of the mask bits; read depends on that same order, so
      // fields may only be appended at the end along with a larger bit count.
      if (struct.isSetUid()) {
        oprot.writeI64(struct.uid);
      }
      if (struct.isSetLastUpdateTime()) {
        oprot.writeI64(struct.lastUpdateTime);
      }
      if (struct.isSetIsValid()) {
        oprot.writeBool(struct.isValid);
      }
      if (struct.isSetSubject()) {
        oprot.writeString(struct.subject);
      }
      if (struct.isSetExerciseType()) {
        oprot.writeI32(struct.exerciseType.getValue());
      }
      if (struct.isSetVotedStudentCount()) {
        oprot.writeI32(struct.votedStudentCount);
      }
      if (struct.isSetAccuracy()) {
        oprot.writeDouble(struct.accuracy);
      }
      if (struct.isSetGroupId()) {
        {
          // Lists carry a bare element count and no type header, since both sides already know the
          // element type.
          oprot.writeI32(struct.groupId.size());
          for (long _iter28 : struct.groupId)
          {
            oprot.writeI64(_iter28);
          }
        }
      }
      if (struct.isSetSequence()) {
        oprot.writeI32(struct.sequence);
      }
      if (struct.isSetExerciseOptionItem_classrooms()) {
        {
          oprot.writeI32(struct.exerciseOptionItem_classrooms.size());
          for (NPExerciseOptionItem_classroom _iter29 : struct.exerciseOptionItem_classrooms)
          {
            // Nested structs write through their own write methods on the same tuple protocol.
            _iter29.write(oprot);
          }
        }
      }
      if (struct.isSetVotedCount()) {
        oprot.writeI32(struct.votedCount);
      }
      if (struct.isSetCreateUserId()) {
        oprot.writeI64(struct.createUserId);
      }
      if (struct.isSetRightAnswer()) {
        oprot.writeString(struct.rightAnswer);
      }
      if (struct.isSetVoteDateTime()) {
        oprot.writeString(struct.voteDateTime);
      }
      if (struct.isSetExerciseVoteId()) {
        oprot.writeI64(struct.exerciseVoteId);
      }
      if (struct.isSetStudentCount()) {
        oprot.writeI32(struct.studentCount);
      }
      if (struct.isSetAttachedFiles()) {
        {
          oprot.writeI32(struct.attachedFiles.size());
          for (NPExerciseAttachedFile _iter30 : struct.attachedFiles)
          {
            _iter30.write(oprot);
          }
        }
      }
      if (struct.isSetSubjectExt()) {
        oprot.writeString(struct.subjectExt);
      }
      if (struct.isSetRightAnswerJudge()) {
        oprot.writeBool(struct.rightAnswerJudge);
      }
      if (struct.isSetStuAnswer()) {
        oprot.writeString(struct.stuAnswer);
      }
      if (struct.isSet_localGUID()) {
        oprot.writeString(struct._localGUID);
      }
      if (struct.isSetIsSync()) {
        oprot.writeBool(struct.isSync);
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, NPExercise_classroom struct) throws org.apache.thrift.TException {
      // Same cast requirement as in write.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Must use the same bit count of 22 that write used, or all later values would be misread.
      BitSet incoming = iprot.readBitSet(22);
      // A clear bit leaves the field in its current state rather than resetting it.
      if (incoming.get(0)) {
        struct.uid = iprot.readI64();
        struct.setUidIsSet(true);
      }
      if (incoming.get(1)) {
        struct.lastUpdateTime = iprot.readI64();
        struct.setLastUpdateTimeIsSet(true);
      }
      if (incoming.get(2)) {
        struct.isValid = iprot.readBool();
        struct.setIsValidIsSet(true);
      }
      if (incoming.get(3)) {
        struct.subject = iprot.readString();
        struct.setSubjectIsSet(true);
      }
      if (incoming.get(4)) {
        // Same enum mapping as the standard reader; a null result from findByValue leaves the
        // field unset.
        struct.exerciseType = NPExerciseTypeEnum.findByValue(iprot.readI32());
        struct.setExerciseTypeIsSet(true);
      }
      if (incoming.get(5)) {
        struct.votedStudentCount = iprot.readI32();
        struct.setVotedStudentCountIsSet(true);
      }
      if (incoming.get(6)) {
        struct.accuracy = iprot.readDouble();
        struct.setAccuracyIsSet(true);
      }
      if (incoming.get(7)) {
        {
          // The count comes straight from the stream. Element type I64 is fixed here, since none
          // is sent.
          org.apache.thrift.protocol.TList _list31 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.I64, iprot.readI32());
          struct.groupId = new ArrayList<Long>(_list31.size);
          long _elem32;
          for (int _i33 = 0; _i33 < _list31.size; ++_i33)
          {
            _elem32 = iprot.readI64();
            struct.groupId.add(_elem32);
          }
        }
        struct.setGroupIdIsSet(true);
      }
      if (incoming.get(8)) {
        struct.sequence = iprot.readI32();
        struct.setSequenceIsSet(true);
      }
      if (incoming.get(9)) {
        {
          // Builds the list from the count sent, then decodes each nested struct in turn.
          org.apache.thrift.protocol.TList _list34 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.exerciseOptionItem_classrooms = new ArrayList<NPExerciseOptionItem_classroom>(_list34.size);
          NPExerciseOptionItem_classroom _elem35;
          for (int _i36 = 0; _i36 < _list34.size; ++_i36)
          {
            _elem35 = new NPExerciseOptionItem_classroom();
            // The element reads itself from the same tuple protocol, matching how write emitted
            // it.
            _elem35.read(iprot);
            struct.exerciseOptionItem_classrooms.add(_elem35);
          }
        }
        struct.setExerciseOptionItem_classroomsIsSet(true);
      }
      if (incoming.get(10)) {
        struct.votedCount = iprot.readI32();
        struct.setVotedCountIsSet(true);
      }
      if (incoming.get(11)) {
        struct.createUserId = iprot.readI64();
        struct.setCreateUserIdIsSet(true);
      }
      if (incoming.get(12)) {
        struct.rightAnswer = iprot.readString();
        struct.setRightAnswerIsSet(true);
      }
      if (incoming.get(13)) {
        struct.voteDateTime = iprot.readString();
        struct.setVoteDateTimeIsSet(true);
      }
      if (incoming.get(14)) {
        struct.exerciseVoteId = iprot.readI64();
        struct.setExerciseVoteIdIsSet(true);
      }
      if (incoming.get(15)) {
        struct.studentCount = iprot.readI32();
        struct.setStudentCountIsSet(true);
      }
      if (incoming.get(16)) {
        {
          org.apache.thrift.protocol.TList _list37 = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.attachedFiles = new ArrayList<NPExerciseAttachedFile>(_list37.size);
          NPExerciseAttachedFile _elem38;
          for (int _i39 = 0; _i39 < _list37.size; ++_i39)
          {
            _elem38 = new NPExerciseAttachedFile();
            _elem38.read(iprot);
            struct.attachedFiles.add(_elem38);
          }
        }
        struct.setAttachedFilesIsSet(true);
      }
      if (incoming.get(17)) {
        struct.subjectExt = iprot.readString();
        struct.setSubjectExtIsSet(true);
      }
      if (incoming.get(18)) {
        struct.rightAnswerJudge = iprot.readBool();
        struct.setRightAnswerJudgeIsSet(true);
      }
      if (incoming.get(19)) {
        struct.stuAnswer = iprot.readString();
        struct.setStuAnswerIsSet(true);
      }
      if (incoming.get(20)) {
        // Position 20 maps back to _localGUID.
        struct._localGUID = iprot.readString();
        struct.set_localGUIDIsSet(true);
      }
      if (incoming.get(21)) {
        // The last position, 21, restores isSync and its bit 11 in the bitfield.
        struct.isSync = iprot.readBool();
        struct.setIsSyncIsSet(true);
      }
    }
  }

}
