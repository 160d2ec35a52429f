/*
 * Stand-in for libadblockplus-android (org.adblockplus.libadblockplus.android): the engine provider
 * the program keeps for its web views; the program uses none of its members.
 */
package org.adblockplus.libadblockplus.android;

public class SingleInstanceEngineProvider {
}
