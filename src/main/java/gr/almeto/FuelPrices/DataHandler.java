/*
 * Holds the app's shared static state for fuel-price lookups: fixed tables of fuel types and
 * prefectures, the user's current selection indices, and lists fetched from the network. init
 * fills the tables and clears the selections. getYgraeria downloads an XML feed on a worker
 * thread, parses it into fetchedYgraeria, sorts it by city and then sends a ServiceNotifier event.
 * getPerioxes and getCompanies build cached string arrays from fetchedPratiria, and the reset
 * methods clear those caches. getCompanies reads getPerioxes()[clicked_perioxes], so a region must
 * be chosen before networks are listed.
 */
package gr.almeto.FuelPrices;

import gr.almeto.FuelPrices.Models.Fueltype;
import gr.almeto.FuelPrices.Models.Nomos;
import gr.almeto.FuelPrices.Models.Pratirio;
import gr.almeto.FuelPrices.Models.Ygraerio;
import gr.almeto.FuelPrices.Models.YgraerioParser;
import gr.almeto.FuelPrices.Service.ServiceNotifier;

import java.io.StringReader;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DataHandler {

	public static ArrayList<Fueltype> fueltypes;
	/**
	 * Has five slots for the five fuel types added in init; a sixth entry there would throw
	 * ArrayIndexOutOfBoundsException in the copy loop.
	 */
	public static String[] fuelitems = new String[5];
	
	public static ArrayList<Nomos> nomoi;
	/**
	 * Matches the 54 prefectures that init adds.
	 */
	public static String[] nomoiitems = new String[54];
	
	private static String[] perioxes;
	private static String[] dyktia;
	
	public static ArrayList<Nomos> companies;
	
	/**
	 * -1 means no selection; init resets all four indices to it.
	 */
	public static int clicked_type=-1;
	public static int clicked_nomos=-1;
	public static int clicked_perioxes=-1;
	public static int clicked_diktyo=-1;
	
	public static boolean hasSearched = false;
	
	public static final int DEFAULT_MAX_RESULTS = 10;	
	public static final int DEFAULT_MAX_DISTANCE = 4000;
	
	/**
	 * volatile makes a reference assigned on one thread visible to others, but it covers only the
	 * reference, not later changes inside the list.
	 */
	public static volatile ArrayList<Pratirio> fetchedPratiria;
	
	public static volatile ArrayList<Ygraerio> fetchedYgraeria;
	
	/**
	 * One factory is shared by every parse; the static block sets namespace awareness before any
	 * parser is created from it.
	 */
	static SAXParserFactory spf = SAXParserFactory.newInstance(); // get a factory
	static {
		spf.setNamespaceAware(true);
	}
	
	/**
	 * Rebuilds the lists on each call, so calling it again replaces the lists and clears any
	 * selection.
	 */
	public static void init(){
		clicked_type=-1;
		clicked_nomos=-1;
		clicked_perioxes=-1;
		clicked_diktyo= -1;

		fueltypes = new ArrayList<Fueltype>();
		fueltypes.add(new Fueltype("1", "Αμόλυβδη 95 οκτ."));
		fueltypes.add(new Fueltype("2", "Αμόλυβδη 100 οκτ."));
		fueltypes.add(new Fueltype("3", "Super"));
		fueltypes.add(new Fueltype("4","Diesel Κίνησης"));
	    fueltypes.add(new Fueltype("5","Diesel Θέρμανσης"));

	    
	    // Copies the names in list order, so fuelitems[i] names fueltypes.get(i) and a picked
	    // index maps straight back to its Fueltype.
	    for(int i=0;i<fueltypes.size();i++){
	    	fuelitems[i] = fueltypes.get(i).getName();
	    }
	    
	    
    	nomoi = new ArrayList<Nomos>(54);      
        nomoi.add(new Nomos("A1","ΝΟΜΑΡΧΙΑ ΑΘΗΝΩΝ"));
        nomoi.add(new Nomos("A2","ΝΟΜΑΡΧΙΑ ΑΝΑΤΟΛΙΚΗΣ ΑΤΤΙΚΗΣ"));
        nomoi.add(new Nomos("A3","ΝΟΜΑΡΧΙΑ ΔΥΤΙΚΗΣ ΑΤΤΙΚΗΣ"));
        nomoi.add(new Nomos("A4","ΝΟΜΑΡΧΙΑ ΠΕΙΡΑΙΩΣ"));
        nomoi.add(new Nomos("01","ΝΟΜΟΣ ΑΙΤΩΛΙΑΣ ΚΑΙ ΑΚΑΡΝΑΝΙΑΣ"));
        nomoi.add(new Nomos("11","ΝΟΜΟΣ ΑΡΓΟΛΙΔΟΣ"));
        nomoi.add(new Nomos("12","ΝΟΜΟΣ ΑΡΚΑΔΙΑΣ"));
        nomoi.add(new Nomos("31","ΝΟΜΟΣ ΑΡΤΗΣ"));
        nomoi.add(new Nomos("13","ΝΟΜΟΣ ΑΧΑΪΑΣ"));
        nomoi.add(new Nomos("03","ΝΟΜΟΣ ΒΟΙΩΤΙΑΣ"));
        nomoi.add(new Nomos("51","ΝΟΜΟΣ ΓΡΕΒΕΝΩΝ"));
        nomoi.add(new Nomos("52","ΝΟΜΟΣ ΔΡΑΜΑΣ"));
        nomoi.add(new Nomos("81","ΝΟΜΟΣ ΔΩΔΕΚΑΝΗΣΟΥ"));
        nomoi.add(new Nomos("71","ΝΟΜΟΣ ΕΒΡΟΥ"));
        nomoi.add(new Nomos("04","ΝΟΜΟΣ ΕΥΒΟΙΑΣ"));
        nomoi.add(new Nomos("05","ΝΟΜΟΣ ΕΥΡΥΤΑΝΙΑΣ"));
        nomoi.add(new Nomos("21","ΝΟΜΟΣ ΖΑΚΥΝΘΟΥ"));
        nomoi.add(new Nomos("14","ΝΟΜΟΣ ΗΛΕΙΑΣ"));
        nomoi.add(new Nomos("53","ΝΟΜΟΣ ΗΜΑΘΙΑΣ"));
        
        nomoi.add(new Nomos("91","ΝΟΜΟΣ ΗΡΑΚΛΕΙΟΥ"));
        nomoi.add(new Nomos("32","ΝΟΜΟΣ ΘΕΣΠΡΩΤΙΑΣ"));
        nomoi.add(new Nomos("54","ΝΟΜΟΣ ΘΕΣΣΑΛΟΝΙΚΗΣ"));
        nomoi.add(new Nomos("33","ΝΟΜΟΣ ΙΩΑΝΝΙΝΩΝ"));
        nomoi.add(new Nomos("55","ΝΟΜΟΣ ΚΑΒΑΛΑΣ"));
        nomoi.add(new Nomos("41","ΝΟΜΟΣ ΚΑΡΔΙΤΣΗΣ"));
        nomoi.add(new Nomos("56","ΝΟΜΟΣ ΚΑΣΤΟΡΙΑΣ"));
        nomoi.add(new Nomos("22","ΝΟΜΟΣ ΚΕΡΚΥΡΑΣ"));
        nomoi.add(new Nomos("23","ΝΟΜΟΣ ΚΕΦΑΛΛΗΝΙΑΣ"));
        nomoi.add(new Nomos("57","ΝΟΜΟΣ ΚΙΛΚΙΣ"));
        nomoi.add(new Nomos("58","ΝΟΜΟΣ ΚΟΖΑΝΗΣ"));
        nomoi.add(new Nomos("15","ΝΟΜΟΣ ΚΟΡΙΝΘΙΑΣ"));
        
        nomoi.add(new Nomos("82","ΝΟΜΟΣ ΚΥΚΛΑΔΩΝ"));
        nomoi.add(new Nomos("16","ΝΟΜΟΣ ΛΑΚΩΝΙΑΣ"));
        nomoi.add(new Nomos("42","ΝΟΜΟΣ ΛΑΡΙΣΗΣ"));
        nomoi.add(new Nomos("92","ΝΟΜΟΣ ΛΑΣΙΘΙΟΥ"));
        nomoi.add(new Nomos("83","ΝΟΜΟΣ ΛΕΣΒΟΥ"));
        nomoi.add(new Nomos("24","ΝΟΜΟΣ ΛΕΥΚΑΔΟΣ"));
        nomoi.add(new Nomos("43","ΝΟΜΟΣ ΜΑΓΝΗΣΙΑΣ"));
        nomoi.add(new Nomos("17","ΝΟΜΟΣ ΜΕΣΣΗΝΙΑΣ"));
        nomoi.add(new Nomos("72","ΝΟΜΟΣ ΞΑΝΘΗΣ"));
        nomoi.add(new Nomos("59","ΝΟΜΟΣ ΠΕΛΛΗΣ"));
        nomoi.add(new Nomos("61","ΝΟΜΟΣ ΠΙΕΡΙΑΣ"));
        nomoi.add(new Nomos("34","ΝΟΜΟΣ ΠΡΕΒΕΖΗΣ"));
        nomoi.add(new Nomos("93","ΝΟΜΟΣ ΡΕΘΥΜΝΗΣ"));
        nomoi.add(new Nomos("73","ΝΟΜΟΣ ΡΟΔΟΠΗΣ"));
        nomoi.add(new Nomos("84","ΝΟΜΟΣ ΣΑΜΟΥ"));
        nomoi.add(new Nomos("62","ΝΟΜΟΣ ΣΕΡΡΩΝ"));
        nomoi.add(new Nomos("44","ΝΟΜΟΣ ΤΡΙΚΑΛΩΝ"));
        nomoi.add(new Nomos("06","ΝΟΜΟΣ ΦΘΙΩΤΙΔΟΣ"));
        nomoi.add(new Nomos("63","ΝΟΜΟΣ ΦΛΩΡΙΝΗΣ"));
        nomoi.add(new Nomos("07","ΝΟΜΟΣ ΦΩΚΙΔΟΣ"));
        nomoi.add(new Nomos("64","ΝΟΜΟΣ ΧΑΛΚΙΔΙΚΗΣ"));
        nomoi.add(new Nomos("94","ΝΟΜΟΣ ΧΑΝΙΩΝ"));
        nomoi.add(new Nomos("85","ΝΟΜΟΣ ΧΙΟΥ"));
        
        // Same index pairing as fuelitems: nomoiitems[i] is the name of nomoi.get(i).
        for(int i=0;i<nomoi.size();i++){
        	nomoiitems[i] = nomoi.get(i).getName();
        }
	}
	

	/**
	 * The connectivity check and waiting dialog run on the caller's thread; the download, parse
	 * and sort run on a new thread, and listeners learn of the result only through the
	 * ServiceNotifier event.
	 */
	public static void getYgraeria(){
		
		if (!StaticTools.isConnected(StaticTools.getActiveActivity())){
			 Dialogs.showMessageDialog("Δεν υπάρχει συνδεσιμότητα με το internet");

		}else{
			Dialogs.showWaitingDialog("Παρακαλώ Περιμένετε...");
			
			
			new Thread(new Runnable() {

				@Override
				public void run() {
					
					
					String url = "http://www.fuelprices.example/uploads/ygraerio.xml";
							
					// A blocking call, which is why it runs here and not on the calling thread.
					String xml = new InternetFetcher().fetchURLUTF(url);
					
					
					
					InputSource inSrc = new InputSource();
					YgraerioParser xmlReader = new YgraerioParser();
					// Responses of three characters or fewer are dropped without parsing; the waiting
					// dialog is closed and the same message as a failed parse is shown.
					if (xml.length()>3){

						inSrc.setCharacterStream(new StringReader(xml));

						try{
							SAXParser sp = spf.newSAXParser();
							XMLReader xr = sp.getXMLReader();
							xr.setContentHandler(xmlReader);
							// external entities resolve to empty input
							xr.setEntityResolver(new EntityResolver() {
								@Override
								public InputSource resolveEntity(String publicId, String systemId) {
									return new InputSource(new StringReader(""));
								}
							});
							// YgraerioParser gathers items through its SAX callbacks as the
							// document is read.
							xr.parse(inSrc);
						}catch (Exception e){
							Dialogs.closeWaitingDialog();
							StaticTools.showToastMessage(StaticTools.getActiveActivity(), "Πρόβλημα με λήψη νομού. Παρακαλώ προσπαθήστε ξανά.", 4);
							e.printStackTrace();
						}finally{
							
							fetchedYgraeria = xmlReader.getItems();
					    	
					    	Collections.sort(fetchedYgraeria,new Comparator<Ygraerio>(){
								@Override
								public int compare(Ygraerio lhs, Ygraerio rhs) {
									
									// SECONDARY strength treats letters that differ only in case
									// as equal but keeps accents significant, so "ΑΘΗΝΑ" and
									// "αθηνα" tie while "Αθήνα" and "Αθηνα" do not.
									Collator collatorGR = Collator.getInstance(new Locale("el", "GR"));
									collatorGR.setStrength(Collator.SECONDARY);
									
									return collatorGR.compare(lhs.getCity(), rhs.getCity());
									
								}});
					    	
					    	Dialogs.closeWaitingDialog();	
							// ServiceNotifier.fetchedYgraeria tells listeners that fetchedYgraeria
							// now holds the new list; it is sent only after the list has been
							// assigned and sorted.
							ServiceNotifier.sendEvent(ServiceNotifier.fetchedYgraeria);
						}
					}else{ // ends if xml.lenth>3
						Dialogs.closeWaitingDialog();
						StaticTools.showToastMessage(StaticTools.getActiveActivity(), "Πρόβλημα με λήψη νομού. Παρακαλώ προσπαθήστε ξανά.", 4);
					}
				}}).start();
				
		}
	}
	
	
	/**
	 * Builds the array once from the distinct Dimosdesc values of fetchedPratiria, which must be
	 * non-null, and then returns it from the cache until resetPerioxes. For example, values "A",
	 * "Kifisia", null, "Kifisia" and "Marousi" give [Kifisia, Marousi]: the duplicate, the null
	 * and the one-letter name are dropped.
	 */
	public static String[] getPerioxes() {
		if(perioxes==null || perioxes.length==0){
			
			StaticTools.Log("RETURNING JUST PERIOXES");
			
			
			ArrayList<String> helper = new ArrayList<String>();

			for(int i = 0;i<fetchedPratiria.size();i++){

				String peri = fetchedPratiria.get(i).getDimosdesc();
				
				// contains compares with equals, so only exact matches are treated as duplicates.
				if(!helper.contains(peri)){
					
					StaticTools.Log("Added: "+peri);
					
					helper.add(peri);
				}
			} // end for
			
			// The counting pass sizes the array exactly before the second pass fills it.
			int listCount=0;
			for(int i=0;i<helper.size();i++){
				if(helper.get(i)!=null && helper.get(i).length()>1)
					listCount++;
			}
			perioxes = new String[listCount];
			
			for(int i=0;i<perioxes.length;i++){
				perioxes[i]="";
			}
			
			
			int pos=0;
			for(int i=0;i<helper.size();i++){
				if(helper.get(i)!=null && helper.get(i).length()>1)
				perioxes[pos++]=helper.get(i);
		    }
		}else
			StaticTools.Log("RETURNING FULL PERIOXES");
		
		// The sort runs in place on every call, cached or not, so clicked_perioxes refers to
		// positions in this sorted order.
		Arrays.sort(perioxes, String.CASE_INSENSITIVE_ORDER);
		return perioxes;
	}

	public static void resetPerioxes() {
		StaticTools.Log("RESETING PERIOXES");
		// Clearing the cache makes the next getPerioxes call rebuild it from the current
		// fetchedPratiria.
		perioxes = null;
	}
	public static void resetCompanies(){
		StaticTools.Log("RESETING COMPANIES");
		dyktia = null;
	}
	
	/**
	 * Rebuilds when the cache is empty or no network is selected. It collects the distinct Coname
	 * values of stations whose Dimosdesc equals the selected region and puts the fixed entry "Όλα"
	 * in slot 0, so network names start at index 1.
	 */
	public static String[] getCompanies() {
		
		if(dyktia == null || dyktia.length==0 || clicked_diktyo == -1){
			
			StaticTools.Log("RETURNING JUST DYKTIA");	
			
			ArrayList<String> helper = new ArrayList<String>();

			for(int i = 0;i<fetchedPratiria.size();i++){
				String dimos = fetchedPratiria.get(i).getDimosdesc();
				
				// getPerioxes is called once per station and sorts each time; clicked_perioxes
				// must be a valid index into its result.
				if(dimos.equals(getPerioxes()[clicked_perioxes])){
					String diktyo = fetchedPratiria.get(i).getConame();
					
					if(!helper.contains(diktyo)){
						StaticTools.Log("Added: "+diktyo);
						helper.add(diktyo);
					}
				}
			} // end for
			
			int listCount=0;
			for(int i=0;i<helper.size();i++){
				if(helper.get(i)!=null && helper.get(i).length()>1)
					listCount++;
			}
			// The extra slot holds the fixed first entry. For example, two kept names Net1 and
			// Net2 give ["Όλα", "Net1", "Net2"].
			dyktia = new String[listCount+1];
			
			for(int i=1;i<dyktia.length;i++){
				dyktia[i]="";
			}
			dyktia[0]="Όλα";
			
			// Filling starts at 1 so the fixed entry in slot 0 is never overwritten.
			int pos=1;
			for(int i=0;i<helper.size();i++){
				if(helper.get(i)!=null && helper.get(i).length()>1)
				dyktia[pos++]=helper.get(i);
		    }
			
		}else{
			StaticTools.Log("RETURNING FULL DYKTIA");
		}
		return dyktia;
	}

}
