package app.offerwall.request;

import android.util.SparseArray;

/**
 * A library of registered {@link RequestProcessor}s.
 *
 * @see RequestProcessor
 */
public final class ProcessorRegistry {

    /**
     * The processor library
     */
    public final SparseArray<RequestProcessor> processors = new SparseArray<>(10);

    /**
     * Initializes a new registry.
     */
    public ProcessorRegistry() {
        super();
        // Processors are looked up by these integer keys, so renumbering changes which processor
        // an id selects. There are seven entries in a capacity of ten.
        processors.put(0, new RequestIdProcessor());
        processors.put(1, new AdFormatProcessor());
        processors.put(2, new TransactionProcessor());
        processors.put(3, new ClosedFlagProcessor());
        processors.put(4, new GateFlagProcessor());
        processors.put(5, new ReadyFlagProcessor());
        processors.put(6, new ExtraParamsProcessor());
    }

}
