package com.google.firebase.appindexing;

/**
 * Stand-in for Firebase App Indexing's exception for invalid indexable values (see
 * FirebaseAppIndex).
 */
public class FirebaseAppIndexingInvalidArgumentException extends Exception {
}
