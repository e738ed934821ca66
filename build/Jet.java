import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.Collections;

/** Build step: rewrites a jar or aar that refers to android.support onto androidx (args: in out). */
public class Jet {
	public static void main(String[] args) throws Exception {
		Processor processor = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
				false, false, false, false, false, null);
		processor.transform2(Collections.singleton(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
	}
}
