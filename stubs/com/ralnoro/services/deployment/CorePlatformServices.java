// Stand-in for the platform's service registry: an in-memory replacement, not the real product.
package com.ralnoro.services.deployment;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.logging.LoggingService;
import com.ralnoro.services.logging.LoggingServiceInterface;

import java.rmi.RemoteException;

/**
 * The platform services of this process. The program that builds the session installs the information service.
 */
public class CorePlatformServices
{
	private static InformationServiceInterface _informationService;
	private static LoggingServiceInterface _loggingService = new LoggingService();

	public static InformationServiceInterface getInformationService() throws RemoteException, ServiceException
	{
		if (_informationService == null)
		{
			throw new ServiceException("No information service is installed.");
		}
		return _informationService;
	}

	public static void setInformationService(InformationServiceInterface informationService)
	{
		_informationService = informationService;
	}

	public static LoggingServiceInterface getLoggingService() throws RemoteException, ServiceException
	{
		return _loggingService;
	}
}
