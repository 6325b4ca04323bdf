// Stand-in for the Privonor SDK core's ValueHolder (io.privonor.core.net; served by no registry): a value that was
// looked up, which may be null, as against a lookup that did not happen (no holder).
package io.privonor.core.net;

import androidx.annotation.Nullable;

public final class ValueHolder {
    @Nullable
    private final Object value;

    public ValueHolder(@Nullable Object value) {
        this.value = value;
    }
}
