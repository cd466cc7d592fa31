package com.pelberel.vouch.config;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/** The mod's config file, {@code config/vouch.properties} in the server's folder. */
public final class VouchConfigManager {

    /**
     * The path is relative, so it resolves against the working directory. The tests run in target/
     * for that reason.
     */
    private static final VouchConfigManager INSTANCE = new VouchConfigManager(Path.of("config", "vouch.properties"));

    private final Path file;

    private VouchConfigManager(Path file) {
        this.file = file;
    }

    public static VouchConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * The comma-separated entries of {@code allowedCommands}, read from the file as it is now;
     * empty when the file or the key is missing.
     *
     * @throws UncheckedIOException when the file is there but cannot be read
     */
    public List<String> getAllowedCommands() {
        // The file is read afresh on every call, so an edit applies at the next call.
        if (!Files.exists(file)) {
            return List.of();
        }
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String value = properties.getProperty("allowedCommands");
        // Entries keep their spaces: "/login, help" gives "/login" and " help". split drops
        // trailing empty entries. The returned list is fixed-size.
        return value == null ? List.of() : Arrays.asList(value.split(","));
    }
}
