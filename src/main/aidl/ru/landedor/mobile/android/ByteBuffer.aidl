package ru.landedor.mobile.android; parcelable ByteBuffer;
