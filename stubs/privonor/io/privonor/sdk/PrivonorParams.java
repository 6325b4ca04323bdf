// Stand-in for the Privonor play-time offerwall SDK's PrivonorParams (the SDK is served by no registry).
package io.privonor.sdk;

/**
 * The user-acquisition values sent along with events and put into the offerwall intent.
 */
public final class PrivonorParams {
    final String network;
    final String channel;
    final String subpublisherCleartext;
    final String subpublisherEncrypted;
    final String placement;

    private PrivonorParams(Builder builder) {
        this.network = builder.network;
        this.channel = builder.channel;
        this.subpublisherCleartext = null;
        this.subpublisherEncrypted = null;
        this.placement = null;
    }

    public static final class Builder {
        private String network;
        private String channel;

        public Builder setNetwork(String network) {
            this.network = network;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public PrivonorParams build() {
            return new PrivonorParams(this);
        }
    }
}
