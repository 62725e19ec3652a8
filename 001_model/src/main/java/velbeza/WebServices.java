/*
 * JAX-RPC service contract that hands out WebServicesSoap ports, at the configured address or at a
 * caller-given URL.
 */
package velbeza;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface WebServices extends Service {
    String getWebServicesSoapAddress();

    WebServicesSoap getWebServicesSoap() throws ServiceException;

    WebServicesSoap getWebServicesSoap(URL portAddress) throws ServiceException;
}
