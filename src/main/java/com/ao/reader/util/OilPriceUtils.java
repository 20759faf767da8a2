/*
 * Downloads an HTML table of fuel prices over HTTP and scrapes it with plain string searches into
 * three lists. getOilPrice reads the response up to a marker line and joins it into one string. It
 * then scans that string for brand cells and price cells, adds a fixed product list, and returns
 * the three lists under the keys "brandList", "productList" and "priceList". The connection comes
 * from CommonUtils and is released in the finally block.
 */
package com.ao.reader.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class OilPriceUtils
{
	private final static String TAG = "O";
	
	private final static String FEEDS_URL = "http://27.254.37.81/epposite/templates/eppo_v15_mixed/eppo_oil/eppo_oil_gen.php";
	
	/**
	 * Any I/O failure while connecting or reading propagates to the caller, so a partially filled
	 * map is never returned.
	 */
	public static Map<String, List<String>> getOilPrice() throws Exception
	{
		Map<String, List<String>> oilItems = new HashMap<String, List<String>>();
		
		HttpURLConnection httpconn = CommonUtils.getHttpConnection(FEEDS_URL);
		InputStream istream = null;
		BufferedReader reader = null;
		
		String currEntry = "";
		List<String> brand_list = new ArrayList<String>();
		List<String> product_list = new ArrayList<String>();
		List<String> price_list = new ArrayList<String>();
		
		try
		{
			istream = httpconn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(istream, "UTF-8"), 8*1024);
			StringBuilder strBuilder = new StringBuilder();

			do 
			{
				currEntry = reader.readLine();
				// Stops at the first line containing "nowrap><b>", and that line is not kept.
				// Lines are joined with no separator because readLine drops line ends.
				if (currEntry == null || currEntry.contains("nowrap><b>"))
				{
					break;
				}
				strBuilder.append(currEntry);
			} while (true);
			
			currEntry = strBuilder.toString();
			
			int priceIndex = 0;

			// Oil brand
			int startIndex = 0;
			int endIndex = 0;
			// Each search resumes at the previous cell's end, so brands keep page order, and at
			// most 100 cells are taken.
			for (int x = 0 ; x < 100; x++)
			{
				startIndex = currEntry.indexOf("<td align=center valign=top bgcolor=#ebebeb>", endIndex);
				if (startIndex == -1)
				{
					CommonUtils.debug(TAG + ":getOilPrice:brand:startIndex/" + startIndex);
					break;
				}
				
				endIndex = currEntry.indexOf("</td>", startIndex); 
				if (endIndex == -1)
				{
					CommonUtils.debug(TAG + ":getOilPrice:brand:endIndex/" + endIndex);
					break;
				}
				
				String brand = currEntry.substring(startIndex, endIndex);
				// Keeps the text after the last "<br>", so "<td ...>X<br>Shell</a>" yields
				// "Shell". With no "<br>", -1 + 4 drops the first three characters.
				brand = brand.substring(brand.lastIndexOf("<br>") + 4);
				brand = brand.replace("</a>", "");
				CommonUtils.debug(TAG + ":getOilPrice:brand/" + brand);
				brand_list.add(brand);
			}
			
			// Oil product
			
			product_list.add("\u0e41\u0e01\u0e4a\u0e2a\u0e42\u0e0b\u0e2e\u0e2d\u0e25 \u0e2d\u0e2d\u0e01\u0e40\u0e17\u0e19 95 (Gasohol 95-E10)");
			product_list.add("\u0e41\u0e01\u0e4a\u0e2a\u0e42\u0e0b\u0e2e\u0e2d\u0e25 \u0e2d\u0e2d\u0e01\u0e40\u0e17\u0e19 95 (Gasohol 95-E20)");
			product_list.add("\u0e41\u0e01\u0e4a\u0e2a\u0e42\u0e0b\u0e2e\u0e2d\u0e25 \u0e2d\u0e2d\u0e01\u0e40\u0e17\u0e19 95 (Gasohol 95-E85)");
			product_list.add("\u0e41\u0e01\u0e4a\u0e2a\u0e42\u0e0b\u0e2e\u0e2d\u0e25 \u0e2d\u0e2d\u0e01\u0e40\u0e17\u0e19 91 (Gasohol 91-E10)");
			product_list.add("\u0e40\u0e1a\u0e19\u0e0b\u0e34\u0e19 \u0e2d\u0e2d\u0e01\u0e40\u0e17\u0e19 95 (ULG 95 RON)");
			product_list.add("\u0e14\u0e35\u0e40\u0e0b\u0e25\u0e2b\u0e21\u0e38\u0e19\u0e40\u0e23\u0e47\u0e27 (HSD, 0.005%S)");
			product_list.add("\u0e14\u0e35\u0e40\u0e0b\u0e25\u0e2b\u0e21\u0e38\u0e19\u0e40\u0e23\u0e47\u0e27 \u0e1e\u0e23\u0e35\u0e40\u0e21\u0e35\u0e22\u0e21 (-)");
			
			// Oil price
			endIndex = 0;
			for (int x = 0 ; x < 100; x++)
			{
				// The fixed prefix matches any background colour, so every coloured centred cell
				// counts as a price, in document order.
				startIndex = currEntry.indexOf("<td align=center bgcolor=#", endIndex);
				if (startIndex == -1)
				{
					break;
				}
				
				endIndex = currEntry.indexOf("</td>", startIndex); 
				if (endIndex == -1)
				{
					break;
				}
				
				String price = currEntry.substring(startIndex, endIndex);
				// Takes the text after the last '>', so a cell "...bgcolor=#ffffff>29.99" yields
				// "29.99".
				price = price.substring(price.lastIndexOf(">") + 1);
				
				price_list.add(price);
			}
			
			{
				oilItems.put("brandList", brand_list);
				oilItems.put("productList", product_list);
				oilItems.put("priceList", price_list);
			}
			
			CommonUtils.debug("brandList:N: " + brand_list.size());
			CommonUtils.debug("productList:N: " + product_list.size());
			CommonUtils.debug("priceList:N: " + price_list.size());
			
			// Index of the last brand column, used as the first price index to log
			int basePrice = brand_list.size() - 1; 
			if (basePrice >= 0)
			{
				CommonUtils.debug(brand_list.get(basePrice));
			}
			// Logging only. The first index is the last brand's, and each later product adds
			// products + 1. With 3 brands and 7 products, that gives 2, 10, 18. If priceList is
			// shorter than an index, get throws and the call fails.
			for (int i = 0; basePrice >= 0 && i < product_list.size(); i++)
			{
				if (i != 0)
				{
					priceIndex += product_list.size() + 1;
				}
				else
				{
					priceIndex = basePrice;
				}

				CommonUtils.debug(priceIndex + ":" + product_list.get(i) + ":" + price_list.get(priceIndex));
			}
		}
		finally
		{
			// Runs even when opening the stream or parsing throws, so the stream and connection
			// are always released.
			if (reader != null)
			{
				reader.close();
				istream.close();
			}
			// Runs even when getInputStream threw, so the connection is always disconnected.
			httpconn.disconnect();
		}
		
		return oilItems;
	}
}
