/*
 * Times two busy loops, records each as a statistics action under a fresh temporary root, then
 * reads the records back and prints them. DSRAdmin.init has to run before any write, and syncFlush
 * has to finish before the reader opens, or the hour file would not yet hold the records. The
 * reader is closed before DSRAdmin.release. The last line lists the files written into the
 * component directory, which is named after the component with "_java" appended.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import com.sap.jdsr.statistics.DSRAction;
import com.sap.jdsr.statistics.DSRActionStaticData;
import com.sap.jdsr.statistics.DSRAdmin;
import com.sap.jdsr.statistics.DSRIMainRecord;
import com.sap.jdsr.statistics.DSRIRecord;
import com.sap.jdsr.statistics.DSRMainRecord;
import com.sap.jdsr.statistics.DSRRecord;
import com.sap.jdsr.statistics.reader.DsrDataReader;

/**
 * A caller of the statistics stack: records two timed steps in a temporary root,
 * flushes them to the hour file and reads them back.
 */
public class RecordExample {

    public static void main(String[] args) throws Exception {
        String root = Files.createTempDirectory("jdsr").toString();
        DSRAdmin.init(root, "ExampleComp");
        // Taken before either step starts, so the reader window that begins one second earlier
        // covers both records.
        long first = System.currentTimeMillis();

        for (int step = 1; step <= 2; step++) {
            long start = System.currentTimeMillis();
            long sum = 0;
            // Step 1 runs 1,000,000 iterations and step 2 runs 2,000,000. The sum goes into the
            // action name, so the loop's result is used.
            for (int i = 0; i < step * 1000000; i++) {
                sum += i % 7;
            }
            // Elapsed wall-clock milliseconds, narrowed to int for the response-time field.
            int respTime = (int) (System.currentTimeMillis() - start);
            DSRRecord rec = new DSRRecord();
            rec.setMainRecord(new DSRMainRecord(null, "Step" + step + " sum=" + sum, System.getProperty("user.name"), null,
                    start, DSRActionStaticData.SERVICE_WEB, DSRActionStaticData.ACTION_HTTP, respTime, 0, 0, 0, 0, 0, 0));
            DSRAction action = new DSRAction();
            action.setDSRRecord(rec);
            action.write();
        }
        // Blocks until the buffered records are on disk, so the reader below can see them.
        DSRAdmin.syncFlush();

        // The window runs from one second before the first start to one second after now, so both
        // records fall inside it.
        DsrDataReader reader = new DsrDataReader(root, "ExampleComp", first - 1000, System.currentTimeMillis() + 1000, null, false);
        DSRIRecord r;
        while (null != (r = reader.getNextRecord())) {
            DSRIMainRecord m = r.getMainRecord();
            System.out.println(m.getAction() + " user=" + m.getUserId() + " start=" + new Date(m.getStartTime())
                    + " resp=" + m.getRespTime() + "ms service=" + DSRActionStaticData.getServiceName(m.getServiceType())
                    + " action type=" + DSRActionStaticData.getActionName(m.getActionType()));
        }
        reader.close();
        DSRAdmin.release();
        System.out.println("files: " + Arrays.toString(new File(root, "ExampleComp_java").list()));
    }
}
