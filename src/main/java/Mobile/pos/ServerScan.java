/*
 * Looks for an AccuServer on the local IPv4 network. As a background task it shows a cancellable
 * progress dialog and works out the local subnet. It tries loopback first, then probes every host
 * on the port with up to 20 concurrent TCP connects. Each open port is confirmed by a Ping over a
 * client-certificate TLS socket that must answer Status OK. The core gets the address only when
 * exactly one server is confirmed, and an empty string otherwise or on cancel. locateAllServers
 * runs the same search synchronously and returns the list.
 */
package mobile.pos;

import Mobile.Android.AccuPOSCore;
import Mobile.POS.R;
import Mobile.Android.Utility;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.util.InetAddressUtils;

public class ServerScan extends AsyncTask<Void, Integer, String>
{
	private ProgressDialog progressDialog;
	AccuPOSCore program;
	Socket clientSocket;
	SSLContext ssl_ctx = null;
	private int timeOut;
	private int port;
	/**
	 * Open hosts collected by getScanResults. Nothing here clears it, so a second scan on the same
	 * instance pings the earlier hosts again.
	 */
	Map<String, Boolean> ipList = new HashMap<String, Boolean>();
	Utility utility = new Utility();

	public ServerScan(AccuPOSCore program, int port, int timeOut)
	{
		this.program = program;
		this.port = port;
		this.timeOut = timeOut;
	}
	
	@Override
	protected void onPreExecute()
	{
		progressDialog = new ProgressDialog(program.getContext());
		progressDialog.setMessage(program.getLiteral("Scanning for AccuServer..."));
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setProgress(0);
		progressDialog.setMax(100);
		// cancel(true) interrupts the background thread, and onCancelled then runs instead of
		// onPostExecute.
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, program.getLiteral("Cancel"), new DialogInterface.OnClickListener() 
		{			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				ServerScan.this.cancel(true);
				dialog.dismiss();
			}
		});
		progressDialog.show();
	}
	
	@Override
	protected String doInBackground(Void... arg0) 
	{
		String ipandMask = getIPAndSubnetMask();
		
		if(ipandMask.isEmpty())
		{
			return "";
		}
		else
		{
			ArrayList retVal;
			retVal = findAccuServers(ipandMask, port, timeOut, true, false);
			// Both zero and several confirmed servers give an empty result, so no server is picked
			// automatically when the choice is ambiguous.
			if(retVal != null && retVal.size() == 1)
			{
				return (String)retVal.get(0);
			}
		}
		
		return "";
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		program.setServerAddress(result);
	}

	@Override
	protected void onCancelled(String result)
	{
		if(progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		program.setServerAddress("");
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		progressDialog.setProgress(values[0]);
	}
	
	public ArrayList locateAllServers(int port, int timeout)
	{
		ArrayList retVal = new ArrayList();
		String ipandMask = getIPAndSubnetMask();
		
		if(ipandMask.isEmpty())
		{
			return retVal;
		}
		else
		{
			retVal = findAccuServers(ipandMask, port, timeout, true, false);
		}
		
		return retVal;
	}

	private String getIPAndSubnetMask()
	{
		String retVal = "";
		try 
		{
			for (Enumeration<NetworkInterface> enumNi = NetworkInterface.getNetworkInterfaces(); enumNi.hasMoreElements();) 
			{
				NetworkInterface ni = enumNi.nextElement();
				for (int i =0; i < ni.getInterfaceAddresses().size(); i++)
				{				

					InterfaceAddress ifAddr = ni.getInterfaceAddresses().get(i);
					if (!ni.isLoopback() && ni.isUp()) 
					{
						InetAddress ia = ifAddr.getAddress();
						if (!ia.isLoopbackAddress()) 
						{
							String ip = ia.getHostAddress();
							if(InetAddressUtils.isIPv4Address(ip))
							{
								String subnetmask = getIPv4NetMask(ifAddr.getNetworkPrefixLength());
								if(subnetmask.isEmpty())
								{
									continue;
								}
								retVal = subnetmask + ":" + ia.getHostAddress();
							}
						}
					}
				}
			}
		} 
		catch (SocketException e)
		{
		}
		return retVal;
	}

	public String getIPv4NetMask(int prefix)
	{
			String retVal = "";
			// sign-extend the top bit once per additional prefix bit
			int mask = Integer.MIN_VALUE;
			for (int i = prefix - 1; i > 0; i--)
			{
				mask >>= 1;
			}
			try
			{
		        // Each octet is shifted down and masked to 0-255. For prefix 24, 23 shifts leave
		        // 0xFFFFFF00, which prints as 255.255.255.0.
		        retVal = Integer.toString(mask >> 24 & 0xff) + "." + Integer.toString(mask >> 16 & 0xff) + "."
		                + Integer.toString(mask >> 8 & 0xff) + "." + Integer.toString(mask & 0xff);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return new String();
			}

			return retVal;
    }
	
	public ArrayList findAccuServers(String ipandMask, int port, int timeout, boolean wideScan, boolean stopAtFirst)
	{
		ArrayList retVal = new ArrayList();
		int segmentSize = 255;
		// The input is "mask:address", so ip actually holds the mask and mask holds the host
		// address. The addressN values are mask octets, and maskKey is built from address octets.
		String[] splitAddress = ipandMask.split(":");
		String ip = splitAddress[0];
		String mask = splitAddress[1];

		StringTokenizer stAddress = new StringTokenizer(ip, ".");
		StringTokenizer stMask = new StringTokenizer(mask, ".");
		
		// the first octet is not used
		Integer.parseInt(stAddress.nextToken());
		int address2 = Integer.parseInt(stAddress.nextToken());
		int address3 = Integer.parseInt(stAddress.nextToken());
		int address4 = Integer.parseInt(stAddress.nextToken());
		
		String maskKey = stMask.nextToken();
		
		int actualSubnetSize = 0;

		// figure out which subnet range we are working with
		if(address4 != 255)
		{
			if(wideScan)
			{
				maskKey = maskKey + "." + stMask.nextToken() + "." + stMask.nextToken() + ".";
				actualSubnetSize = 2;
			}
			else if (address3 == 255)
			{
				maskKey = maskKey + "." + stMask.nextToken() + "." + stMask.nextToken() + ".";
				actualSubnetSize = 2;
			}
			else if (address2 == 255)
			{
				maskKey = maskKey + "." + stMask.nextToken() + ".";
				actualSubnetSize = 1;
			}			
		}
				
		// Multithreaded scan of Subnet
		ExecutorService pool = Executors.newFixedThreadPool(20);
		// With 20 threads and 254 hosts the connects run in about 13 waves, so a sweep of silent
		// hosts takes roughly 13 times the timeout.
		List<Future<Boolean>> futures = new ArrayList<Future<Boolean>>();
		
		if(actualSubnetSize == 2)
		{
			// A server on the device itself wins outright and is returned without scanning or
			// pinging.
			if(scanLocalHost("127.0.0.1", port, timeout))
			{
				retVal.add("127.0.0.1");
				return retVal;
			}

			// Futures are added in host order, 1 to 254, and getScanResults relies on that order
			// to rebuild each address as maskKey + (index + 1).
			for (int i = 1; i < segmentSize; i++)
			{
				String ipAndSubnet = maskKey + i;
				futures.add(portIsOpen(pool,ipAndSubnet, port,timeout));
			}
		}
		else if (actualSubnetSize == 1)
		{
			if(scanLocalHost("127.0.0.1", port, timeout))
			{
				retVal.add("127.0.0.1");
				return retVal;
			}

			for (int i = 1; i <= segmentSize; i++)
			{
				String ipAndSubnet = maskKey + i + ".";
				for(int j = 1; j < segmentSize; j ++)
				{
					ipAndSubnet += j;
					futures.add(portIsOpen(pool,ipAndSubnet,port,timeout));
				}
			}
		}

		// shutdown accepts no new tasks but lets the queued probes finish, so the pool threads end
		// after the sweep.
		pool.shutdown();

		getScanResults(futures, maskKey);

		for(Map.Entry<String, Boolean> pair : ipList.entrySet())
		{
		    if(!pair.getValue())
		    {
		    	continue;
		    }
			// if we found a port open, make sure it's an AccuServer by
			// sending a ping request
		    String xmlString = pingServer(port, pair.getKey().toString(), 1000);
		    String status = Utility.getElement("Status", xmlString);
		    if(status.equalsIgnoreCase("OK"))
		    {
		    	retVal.add(pair.getKey().toString());
		    	if(stopAtFirst && retVal.size() > 0)
		    	{
		    		break;
		    	}
		    }
		}
		
		return retVal;
	}
	
	/**
	 * Blocks on each future in submission order and records only hosts whose port was open.
	 * Progress is index*100/255, so a 254-host sweep tops out at 99. Cancellation is checked after
	 * each host, and a future that is interrupted or fails is skipped.
	 */
	public void getScanResults(List<Future<Boolean>> futures, String maskKey)
	{
		int totalSize = futures.size();

		for(int i = 0; i < totalSize; i++)
		{
			String addressName = maskKey + (i + 1);
			Future<Boolean> bool = futures.get(i);
			try
			{
				if(bool.get().booleanValue())
				{
					ipList.put(addressName, bool.get());	
				}

				publishProgress(i * 100 / 255);
				if (isCancelled())
				{
					break;
				}
			} 
			catch (InterruptedException e) 
			{
			}
			catch (ExecutionException e)
			{
				
			}
		}
	}

	/**
	 * Plain TCP connect with the given timeout: it returns true only if the connect succeeds, and
	 * any exception gives false.
	 */
	public boolean scanLocalHost(String ip, int port, int timeout)
	{
		boolean retVal = false;
		try
		{
			InetSocketAddress sockaddr =new InetSocketAddress(ip, port);
			Socket socket = new Socket();						
			socket.connect(sockaddr, timeout);
			if(socket.isInputShutdown())
			{
				return retVal;
			}	
			socket.close();
			retVal = true;
		}
		catch(Exception ex)
		{
		}
	
		return retVal;
	}
	
	/**
	 * The TLS context is built once per instance and reused for every ping. The trust store
	 * decides which server certificates are accepted, and the key store supplies this side's
	 * client certificate. createSocket connects at once, so timeout bounds only later reads, and a
	 * socket that cannot be created gives null.
	 */
	public Socket getConnection(int port, String ip, int timeout) throws Exception
	{
		if(ssl_ctx == null)
		{
			KeyStore trustStore = KeyStore.getInstance("BKS");
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustStore.load(program.getContext().getResources().openRawResource(R.raw.clienttruststore), "KEYSTORE_PASSWORD".toCharArray());
			tmf.init(trustStore);

			KeyStore keyStore = KeyStore.getInstance("BKS");
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyStore.load(program.getContext().getResources().openRawResource(R.raw.client), "KEYSTORE_PASSWORD".toCharArray());
			kmf.init(keyStore, "KEYSTORE_PASSWORD".toCharArray());

			ssl_ctx = SSLContext.getInstance("TLS");
			ssl_ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		}	
		
		SSLSocket socket = null;

		try
		{
			socket = (SSLSocket) ssl_ctx.getSocketFactory().createSocket(ip, port);
		}
		catch (Exception e)
		{
		
			return null;
		}
		
		if(socket != null && timeout > 0)
		{
			socket.setSoTimeout(timeout);
			if(socket.isInputShutdown())
			{
				System.out.println("down");
			}
		}
		
		return socket;
	}	

	/**
	 * Queues the same TCP connect as scanLocalHost on the pool, so the future is true only when
	 * the connection opens.
	 */
	public static Future<Boolean> portIsOpen(ExecutorService es, final String  ip, final int port, final int timeout)
	{
		return es.submit(new Callable<Boolean>() {
			@Override public Boolean call() 
			{
				try {
					InetSocketAddress sockaddr =new InetSocketAddress(ip, port);
					Socket socket = new Socket();						
					socket.connect(sockaddr, timeout);
					if(socket.isInputShutdown())
					{
						return false;
					}	
					socket.close();
					return true;
					} 
				catch (Exception ex) {
							return false;
					}
				}
		});
	}

	// verify a server is an AccuServer
	public String pingServer(int port, String ip, int timeout)
	{
		String retVal = "";
		try 
		{
			clientSocket = getConnection(port, ip, timeout);
			// Any exception, from building the TLS context to the request itself, leaves the
			// result as an empty string.
			retVal = utility.sendRequest(clientSocket, "<POSServerRequest><Action>Ping</Action><Who>ADMIN</Who></POSServerRequest>");
		} 
		catch (Exception e)
		{
		}
		return retVal;	
	}
}
