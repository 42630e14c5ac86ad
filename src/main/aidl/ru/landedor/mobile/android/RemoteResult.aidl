package ru.landedor.mobile.android; parcelable RemoteResult;
