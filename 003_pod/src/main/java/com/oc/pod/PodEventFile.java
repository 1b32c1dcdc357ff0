package com.oc.pod;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cyberix.admin.exception.BusinessException;
import org.cyberix.model.jobs.JobExecutionResultImpl;

/**
 * A POD event file: CSV separated by {@code ;} whose first line holds the column names. It sits in
 * the {@code in} folder of the POD event folder and is moved to {@code processed} or
 * {@code rejected}; rejected rows ({@code <name>_rejected.csv}, with their ERROR_MESSAGE) and the
 * report ({@code <name>.report}) are written to {@code rejected}.
 */
public class PodEventFile {

    /**
     * Inside cell values on the rejected output this separator is replaced by a comma, so the
     * columns do not shift.
     */
    private static final String SEPARATOR = ";";

    private static final String ERROR_MESSAGE = "ERROR_MESSAGE";

    private final JobExecutionResultImpl jobExecutionResult;

    private final Path folder;

    private Path path;

    /**
     * Filled by toPodEvents. saveRejectedEvents reads it, so a file must be read before its
     * rejected rows are saved, or the output has only ERROR_MESSAGE.
     */
    private final List<String> header = new ArrayList<>();

    /**
     * @param jobExecutionResult the result of the job run reading the file
     * @param path the file, inside the {@code in} folder
     */
    public PodEventFile(JobExecutionResultImpl jobExecutionResult, Path path) {
        this.jobExecutionResult = jobExecutionResult;
        this.path = path;
        // Climb to the nearest ancestor named in, so a file inside a sub-folder of in still works;
        // the event folder is that ancestor's parent.
        Path in = path.getParent();
        while (in.getParent() != null && !"in".equals(in.getFileName().toString())) {
            in = in.getParent();
        }
        this.folder = in.getParent();
    }

    /** @return the file name */
    public String getFileName() {
        return path.getFileName().toString();
    }

    /** @return the file where it is now */
    public File getFile() {
        return path.toFile();
    }

    /**
     * @return one map per data line, column name to cell text (null for an empty cell)
     */
    public List<Map<String, Object>> toPodEvents() {
        List<Map<String, Object>> events = new ArrayList<>();
        List<String> lines;
        try {
            // The whole file is read into memory as UTF-8.
            lines = Files.readAllLines(path, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new BusinessException("Cannot read " + path + ": " + e.getMessage(), e);
        }
        // Reset so that rereading the file takes its header again.
        header.clear();
        for (String line : lines) {
            // Blank lines are skipped, including any before the header.
            if (line.isBlank()) {
                continue;
            }
            // Limit -1 keeps trailing empty cells: "a;;" gives three cells, so the columns stay
            // aligned.
            String[] cells = line.split(SEPARATOR, -1);
            if (header.isEmpty()) {
                for (String cell : cells) {
                    // Remove a byte order mark, which would otherwise stick to the first column
                    // name.
                    header.add(cell.trim().replace("\uFEFF", ""));
                }
                continue;
            }
            Map<String, Object> event = new LinkedHashMap<>();
            for (int i = 0; i < header.size(); i++) {
                // Missing trailing cells become null; cells beyond the header are dropped.
                event.put(header.get(i), i < cells.length && !cells[i].isBlank() ? cells[i].trim() : null);
            }
            events.add(event);
        }
        return events;
    }

    /** Moves the file to the {@code processed} folder. */
    public void moveToProcessed() {
        moveTo("processed");
    }

    /** Moves the file to the {@code rejected} folder. */
    public void moveToRejected() {
        moveTo("rejected");
    }

    private void moveTo(String subFolder) {
        try {
            Path target = Files.createDirectories(folder.resolve(subFolder)).resolve(getFileName());
            // A file of the same name already in the target is overwritten. path is updated, so
            // getFile and later moves follow the file.
            path = Files.move(path, target, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new BusinessException("Cannot move " + path + " to " + subFolder + ": " + e.getMessage(), e);
        }
    }

    /**
     * Adds a line to the job report and to the file's report.
     *
     * @param message the report line
     */
    public void addReport(String message) {
        jobExecutionResult.addReport(message);
        // Appends, creating the report on its first line.
        write(getFileName() + ".report", List.of(message), StandardOpenOption.APPEND);
    }

    /**
     * Writes the rejected rows, with their ERROR_MESSAGE column, to {@code <name>_rejected.csv}.
     *
     * @param rejectedEvents the rejected rows, nothing is written when empty
     */
    public void saveRejectedEvents(Set<Map<String, Object>> rejectedEvents) {
        if (rejectedEvents.isEmpty()) {
            return;
        }
        List<String> columns = new ArrayList<>(header);
        columns.add(ERROR_MESSAGE);
        List<String> lines = new ArrayList<>();
        lines.add(String.join(SEPARATOR, columns));
        for (Map<String, Object> event : rejectedEvents) {
            List<String> cells = new ArrayList<>();
            for (String column : columns) {
                Object value = event.get(column);
                // null becomes an empty cell.
                cells.add(value == null ? "" : value.toString().replace(SEPARATOR, ","));
            }
            lines.add(String.join(SEPARATOR, cells));
        }
        // Only the last extension is replaced: C15_X.csv gives C15_X_rejected.csv.
        String name = getFileName().replaceFirst("\\.[^.]*$", "") + "_rejected.csv";
        // Truncates, so a later save replaces an earlier rejected file of the same name.
        write(name, lines, StandardOpenOption.TRUNCATE_EXISTING);
        addReport(rejectedEvents.size() + " rejected line(s) of " + getFileName() + " written to " + name);
    }

    private void write(String name, List<String> lines, StandardOpenOption mode) {
        try {
            Path target = Files.createDirectories(folder.resolve("rejected")).resolve(name);
            // CREATE with WRITE makes the file when missing; mode chooses between append and
            // truncate.
            Files.write(target, lines, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.WRITE, mode);
        } catch (IOException e) {
            throw new BusinessException("Cannot write " + name + ": " + e.getMessage(), e);
        }
    }
}
