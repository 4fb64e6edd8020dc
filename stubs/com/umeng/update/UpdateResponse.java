package com.umeng.update;

/**
 * Stand-in for Umeng update (not to be had here): a new version on offer (there never is one).
 */
public class UpdateResponse {
}
