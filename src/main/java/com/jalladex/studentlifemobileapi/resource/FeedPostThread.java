package com.jalladex.studentlifemobileapi.resource;

/**
 * Marks a top-level feed post (campus wall thread or group thread), the parent of WallComments.
 */
public interface FeedPostThread extends WallPost {

}
