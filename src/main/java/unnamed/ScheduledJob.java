package unnamed;

public abstract class ScheduledJob {
    private int jobId;

    public ScheduledJob(int id) {
        jobId = id;
    }

    /**
     * Appends the job id so each job keeps its own timestamps, for example "key_7".
     */
    final String prefKey(String key) {
        return key + "_" + jobId;
    }

    public abstract boolean recordsSuccess();

    public abstract boolean isEnabled();

    public abstract long getIntervalSeconds();
}
