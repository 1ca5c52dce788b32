// Build step run by Maven (initialize): jetifier (jetifier-processor, served on Maven Central)
// rewrites each AAR in the first folder, built for the old support library (android.support), to
// androidx, into the second folder, where build/android-prepare.sh unpacks it.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.Set;

class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        for (File from : new File(args[0]).listFiles()) {
            File to = new File(args[1], from.getName());
            if (to.lastModified() < from.lastModified()) {
                processor.transform2(Set.of(new FileMapping(from, to)), true, false);
            }
        }
    }
}
