package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Interface for components that receive data objects and can restore
 * their state from data streams.
 */
public interface StateHandler {

    /**
     * Receive a data object.
     *
     * @param event The data object
     */
    void handle(DataFile event);

    /**
     * Restore state from a data stream.
     *
     * @param in The data input stream
     * @throws IOException if read fails
     */
    void readState(DataInputStream in) throws IOException;
}
