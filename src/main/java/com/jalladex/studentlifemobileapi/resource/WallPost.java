package com.jalladex.studentlifemobileapi.resource;

/**
 * Declares no members and only marks the types that implement it.
 */
public interface WallPost {

}
