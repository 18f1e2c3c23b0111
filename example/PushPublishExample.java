import com.lanteza.wms.pushpublish.group.PushPublishGroupManager;
import com.lanteza.wms.pushpublish.model.IPushPublish;
import com.lanteza.wms.server.LicensingException;

// Does the host's part in loading this module: it creates a push publisher for a map entry and prints what comes back.
public class PushPublishExample
{
	public static void main(String[] args)
	{
		try
		{
			// The constructor can throw LicensingException; when the licence is refused, the catch
			// prints the exception class.
			IPushPublish pushPublish = new PushPublishGroupManager();
			System.out.println("created " + pushPublish.getClass().getName());
		}
		catch (LicensingException e)
		{
			System.out.println("refused: " + e.getClass().getName());
		}
	}
}
