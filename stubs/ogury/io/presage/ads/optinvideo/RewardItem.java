// Stand-in for the Ogury (Presage) video reward (io.presage.ads.optinvideo, not served by Maven Central): with no
// ad ever shown, no reward is made.
package io.presage.ads.optinvideo;

public class RewardItem {
}
