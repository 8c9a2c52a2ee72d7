package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Interface for components that write their state to save files and can restore
 * their state from data streams.
 */
public interface StateHandler {

    /**
     * Write this component's state to a save file.
     *
     * @param file The save file
     */
    void writeState(DataFile file);

    /**
     * Restore state from a data stream.
     *
     * @param in The data input stream
     * @throws IOException if read fails
     */
    void readState(DataInputStream in) throws IOException;
}
