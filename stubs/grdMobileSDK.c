/*
 * Stand-in for the native SDK libgrdMobileSDK and the keys attached to it.
 * Заменитель нативной SDK libgrdMobileSDK и подключённых к ней ключей.
 *
 * The real library drives USB keys and can't be had here. This one keeps two simulated keys in
 * memory (see keys[] and README.md) and implements the native methods of
 * ru.landedor.mobile.javasdk.DongleManager and Dongle over them.
 * The JNI result is 0 when the call was carried out, -1 when an argument is null or an array
 * cannot be read; the key's own status goes to the ReturnValue, as DongleException.checkSdkErrno
 * maps it.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define ST_OK				0
#define ST_NOT_FOUND		1
#define ST_ALG_NOT_FOUND	34
#define ST_ACCESS_DENIED	40
#define ST_INVALID_HANDLE	48
#define ST_NO_MEMORY		89

#define FIND_PROGRAM	0x00000001
#define FIND_ID			0x00000002
#define FIND_SERIAL		0x00000004
#define FIND_VERSION	0x00000008
#define FIND_MASK		0x00000010
#define FIND_FEATURE	0x00000020
#define FIND_MODEL		0x80000000u

#define MAX_ALGORITHMS	16
#define MAX_HANDLES		32

typedef struct {
	jint publicCode, dongleId, model;
	jshort feature;
	jbyte programNumber, programVersion;
	jshort mask, serialNumber;
} Info;

typedef struct {
	jshort name;
	jbyte *image;
	jsize length;
} Algorithm;

typedef struct {
	Info info;
	jint readCode, writeCode;
	jint firmwareVersion;
	jlong mcuVersion;
	Algorithm algorithms[MAX_ALGORITHMS];
	int algorithmCount;
} Key;

static Key keys[] = {
	{ { 0x1234, 0x0A0B0C01, 0x0100, 0x0440, 1, 2, 0x000F, 100 }, 0x1111, 0x2222, 0x0105, 0x0000000200030004LL },
	{ { 0x5678, 0x0A0B0C02, 0x0400, 0x0040, 2, 1, 0x00F0, 200 }, 0x3333, 0x4444, 0x0201, 0x0000000100000007LL },
};
#define KEY_COUNT ((int) (sizeof(keys) / sizeof(keys[0])))

/* A find handle or a key handle is an index into this table; -1 is invalid. */
typedef struct {
	int used;
	int isFind;
	unsigned int flags;		/* find */
	Info criteria;			/* find */
	int next;				/* find: the key to look at next */
	int key;				/* key handle */
	int canWrite;			/* key handle */
} Slot;

static Slot slots[MAX_HANDLES];

static jfieldID field(JNIEnv *env, jobject obj, const char *name, const char *sig)
{
	jclass cls = (*env)->GetObjectClass(env, obj);
	return (*env)->GetFieldID(env, cls, name, sig);
}

static void readInfo(JNIEnv *env, jobject obj, Info *info)
{
	info->publicCode = (*env)->GetIntField(env, obj, field(env, obj, "mPublicCode", "I"));
	info->dongleId = (*env)->GetIntField(env, obj, field(env, obj, "mDongleId", "I"));
	info->feature = (*env)->GetShortField(env, obj, field(env, obj, "mFeature", "S"));
	info->model = (*env)->GetIntField(env, obj, field(env, obj, "mModel", "I"));
	info->programNumber = (*env)->GetByteField(env, obj, field(env, obj, "mProgramNumber", "B"));
	info->programVersion = (*env)->GetByteField(env, obj, field(env, obj, "mProgramVersion", "B"));
	info->mask = (*env)->GetShortField(env, obj, field(env, obj, "mMask", "S"));
	info->serialNumber = (*env)->GetShortField(env, obj, field(env, obj, "mSerialNumber", "S"));
}

static void writeInfo(JNIEnv *env, jobject obj, const Info *info)
{
	(*env)->SetIntField(env, obj, field(env, obj, "mPublicCode", "I"), info->publicCode);
	(*env)->SetIntField(env, obj, field(env, obj, "mDongleId", "I"), info->dongleId);
	(*env)->SetShortField(env, obj, field(env, obj, "mFeature", "S"), info->feature);
	(*env)->SetIntField(env, obj, field(env, obj, "mModel", "I"), info->model);
	(*env)->SetByteField(env, obj, field(env, obj, "mProgramNumber", "B"), info->programNumber);
	(*env)->SetByteField(env, obj, field(env, obj, "mProgramVersion", "B"), info->programVersion);
	(*env)->SetShortField(env, obj, field(env, obj, "mMask", "S"), info->mask);
	(*env)->SetShortField(env, obj, field(env, obj, "mSerialNumber", "S"), info->serialNumber);
}

/* The search values of a FindMode: 0, or -1 when it or its mFindInfo is null. */
static int readCriteria(JNIEnv *env, jobject findMode, Info *c)
{
	if (findMode == NULL) return -1;
	jobject criteria = (*env)->GetObjectField(env, findMode, field(env, findMode, "mFindInfo", "Lru/landedor/mobile/javasdk/FindInfo;"));
	if (criteria == NULL) return -1;
	readInfo(env, criteria, c);
	return 0;
}

static jint getInt(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetIntField(env, obj, field(env, obj, name, "I"));
}

static void setInt(JNIEnv *env, jobject obj, const char *name, jint value)
{
	(*env)->SetIntField(env, obj, field(env, obj, name, "I"), value);
}

/* A public code of 0 matches every key; each flag narrows the match. */
static int matches(const Info *key, unsigned int flags, const Info *c)
{
	if (c->publicCode != 0 && c->publicCode != key->publicCode) return 0;
	if ((flags & FIND_PROGRAM) && c->programNumber != key->programNumber) return 0;
	if ((flags & FIND_ID) && c->dongleId != key->dongleId) return 0;
	if ((flags & FIND_SERIAL) && c->serialNumber != key->serialNumber) return 0;
	if ((flags & FIND_VERSION) && c->programVersion != key->programVersion) return 0;
	if ((flags & FIND_MASK) && c->mask != key->mask) return 0;
	if ((flags & FIND_FEATURE) && (key->feature & c->feature) != c->feature) return 0;
	if ((flags & FIND_MODEL) && (key->model & c->model) == 0) return 0;
	return 1;
}

static int nextMatch(unsigned int flags, const Info *c, int from)
{
	for (int i = from; i < KEY_COUNT; i++) {
		if (matches(&keys[i].info, flags, c)) return i;
	}
	return -1;
}

static int newSlot(void)
{
	for (int i = 0; i < MAX_HANDLES; i++) {
		if (!slots[i].used) {
			memset(&slots[i], 0, sizeof(Slot));
			slots[i].used = 1;
			return i;
		}
	}
	return -1;
}

/* The slot of an open handle of the given kind; else the status becomes ST_INVALID_HANDLE and NULL is returned. */
static Slot *slotOf(JNIEnv *env, jobject handle, int isFind, jobject retValue)
{
	jint h = getInt(env, handle, "mHandle");
	if (h >= 0 && h < MAX_HANDLES && slots[h].used && slots[h].isFind == isFind) return &slots[h];
	setInt(env, retValue, "mRetValue", ST_INVALID_HANDLE);
	return NULL;
}

static Algorithm *findAlgorithm(Key *key, jshort name)
{
	for (int i = 0; i < key->algorithmCount; i++) {
		if (key->algorithms[i].name == name) return &key->algorithms[i];
	}
	return NULL;
}

/* ---- ru.landedor.mobile.javasdk.DongleManager ---- */

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_DongleManager_findFirst(JNIEnv *env, jobject self,
		jint findFlags, jobject findMode, jobject findInfo, jobject findHandle)
{
	Info c;
	if (findInfo == NULL || findHandle == NULL || readCriteria(env, findMode, &c) != 0) return -1;
	int k = nextMatch((unsigned int) findFlags, &c, 0);
	if (k < 0) return 0;
	int s = newSlot();
	if (s < 0) return 0;
	slots[s].isFind = 1;
	slots[s].flags = (unsigned int) findFlags;
	slots[s].criteria = c;
	slots[s].next = k + 1;
	writeInfo(env, findInfo, &keys[k].info);
	setInt(env, findHandle, "mHandle", s);
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_DongleManager_findNext(JNIEnv *env, jobject self,
		jobject findHandle, jobject findInfo, jobject retValue)
{
	if (findHandle == NULL || findInfo == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, findHandle, 1, retValue);
	if (s == NULL) return 0;
	int k = nextMatch(s->flags, &s->criteria, s->next);
	if (k < 0) {
		setInt(env, retValue, "mRetValue", ST_NOT_FOUND);
		return 0;
	}
	s->next = k + 1;
	writeInfo(env, findInfo, &keys[k].info);
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_DongleManager_findClose(JNIEnv *env, jobject self,
		jobject findHandle, jobject retValue)
{
	if (findHandle == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, findHandle, 1, retValue);
	if (s == NULL) return 0;
	s->used = 0;
	setInt(env, findHandle, "mHandle", -1);
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_DongleManager_open(JNIEnv *env, jobject self,
		jint findFlags, jobject findMode, jint readCode, jint writeCode, jobject handle)
{
	Info c;
	if (handle == NULL || readCriteria(env, findMode, &c) != 0) return -1;
	for (int k = nextMatch((unsigned int) findFlags, &c, 0); k >= 0; k = nextMatch((unsigned int) findFlags, &c, k + 1)) {
		if (keys[k].readCode != readCode) continue;
		int s = newSlot();
		if (s < 0) return 0;
		slots[s].key = k;
		slots[s].canWrite = (keys[k].writeCode == writeCode);
		setInt(env, handle, "mHandle", s);
		return 0;
	}
	return 0;
}

/* ---- ru.landedor.mobile.javasdk.Dongle ---- */

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_Dongle_close(JNIEnv *env, jobject self,
		jobject handle, jobject retValue)
{
	if (handle == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, handle, 0, retValue);
	if (s == NULL) return 0;
	s->used = 0;
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_Dongle_getDongleInfo(JNIEnv *env, jobject self,
		jobject handle, jobject dongleInfo, jobject retValue)
{
	if (handle == NULL || dongleInfo == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, handle, 0, retValue);
	if (s == NULL) return 0;
	setInt(env, dongleInfo, "mFirmwareVersion", keys[s->key].firmwareVersion);
	(*env)->SetLongField(env, dongleInfo, field(env, dongleInfo, "mMcuVersion", "J"), keys[s->key].mcuVersion);
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_Dongle_getFindInfo(JNIEnv *env, jobject self,
		jobject handle, jobject findInfo, jobject retValue)
{
	if (handle == NULL || findInfo == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, handle, 0, retValue);
	if (s == NULL) return 0;
	writeInfo(env, findInfo, &keys[s->key].info);
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}

/*
 * outBuf[i] = inBuf[i % inLen] ^ image[i % imageLen] ^ (parameter & 0xFF), an empty array giving 0;
 * codeRet is the sum of the unsigned bytes written to outBuf.
 */
JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_Dongle_codeRun(JNIEnv *env, jobject self,
		jobject handle, jshort algorithmName, jint parameter, jbyteArray inBuf, jbyteArray outBuf,
		jobject codeRet, jobject retValue)
{
	if (handle == NULL || inBuf == NULL || outBuf == NULL || codeRet == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, handle, 0, retValue);
	if (s == NULL) return 0;
	Algorithm *a = findAlgorithm(&keys[s->key], algorithmName);
	if (a == NULL) {
		setInt(env, retValue, "mRetValue", ST_ALG_NOT_FOUND);
		return 0;
	}
	jsize inLen = (*env)->GetArrayLength(env, inBuf);
	jsize outLen = (*env)->GetArrayLength(env, outBuf);
	jbyte *in = (*env)->GetByteArrayElements(env, inBuf, NULL);
	if (in == NULL) return -1;
	jbyte *out = (*env)->GetByteArrayElements(env, outBuf, NULL);
	if (out == NULL) {
		(*env)->ReleaseByteArrayElements(env, inBuf, in, JNI_ABORT);
		return -1;
	}
	jint sum = 0;
	for (jsize i = 0; i < outLen; i++) {
		jbyte b = (jbyte) (parameter & 0xFF);
		if (inLen > 0) b ^= in[i % inLen];
		if (a->length > 0) b ^= a->image[i % a->length];
		out[i] = b;
		sum += (unsigned char) b;
	}
	(*env)->ReleaseByteArrayElements(env, inBuf, in, JNI_ABORT);
	(*env)->ReleaseByteArrayElements(env, outBuf, out, 0);
	setInt(env, codeRet, "mRetValue", sum);
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_Dongle_codeLoad(JNIEnv *env, jobject self,
		jobject handle, jshort algorithmName, jbyteArray buffer, jobject retValue)
{
	if (handle == NULL || buffer == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, handle, 0, retValue);
	if (s == NULL) return 0;
	if (!s->canWrite) {
		setInt(env, retValue, "mRetValue", ST_ACCESS_DENIED);
		return 0;
	}
	Key *key = &keys[s->key];
	Algorithm *a = findAlgorithm(key, algorithmName);
	if (a == NULL && key->algorithmCount == MAX_ALGORITHMS) {
		setInt(env, retValue, "mRetValue", ST_NO_MEMORY);
		return 0;
	}
	jsize length = (*env)->GetArrayLength(env, buffer);
	jbyte *image = malloc(length > 0 ? length : 1);
	if (image == NULL) {
		setInt(env, retValue, "mRetValue", ST_NO_MEMORY);
		return 0;
	}
	(*env)->GetByteArrayRegion(env, buffer, 0, length, image);
	if (a == NULL) {
		a = &key->algorithms[key->algorithmCount++];
		a->name = algorithmName;
	} else {
		free(a->image);
	}
	a->image = image;
	a->length = length;
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}

JNIEXPORT jint JNICALL Java_ru_landedor_mobile_javasdk_Dongle_updateVendorInfo(JNIEnv *env, jobject self,
		jobject handle, jobject vendorInfo, jobject retValue)
{
	if (handle == NULL || vendorInfo == NULL || retValue == NULL) return -1;
	Slot *s = slotOf(env, handle, 0, retValue);
	if (s == NULL) return 0;
	if (!s->canWrite) {
		setInt(env, retValue, "mRetValue", ST_ACCESS_DENIED);
		return 0;
	}
	Info *info = &keys[s->key].info;
	info->programNumber = (*env)->GetByteField(env, vendorInfo, field(env, vendorInfo, "mProgramNumber", "B"));
	info->programVersion = (*env)->GetByteField(env, vendorInfo, field(env, vendorInfo, "mProgramVersion", "B"));
	info->mask = (*env)->GetShortField(env, vendorInfo, field(env, vendorInfo, "mMask", "S"));
	info->serialNumber = (*env)->GetShortField(env, vendorInfo, field(env, vendorInfo, "mSerialNumber", "S"));
	setInt(env, retValue, "mRetValue", ST_OK);
	return 0;
}
