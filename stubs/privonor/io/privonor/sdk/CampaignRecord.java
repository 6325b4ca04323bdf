// Stand-in for the Privonor play-time offerwall SDK's CampaignRecord (the SDK is served by no registry): an entry
// of the content store's campaign list. The stand-in service has no campaigns, so none is ever made.
package io.privonor.sdk;

final class CampaignRecord {
}
