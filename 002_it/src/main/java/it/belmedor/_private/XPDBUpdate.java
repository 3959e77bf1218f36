/*
 * Brings the xpextensions MySQL schema and its reference data up to a recorded version, using one
 * row of the __XPDBVERS entity as the marker. checkDBVers opens a direct SQL writer and a fresh
 * editing context and runs doDbOps. It then reads the stored version, creating the version table
 * when the fetch fails. When the stored version is below 1 it calls doDBUpdates and then records
 * version 1. doDBUpdates sends raw SQL through the writer, while the version row is read and saved
 * through the editing context.
 */
package it.belmedor._private;

import com.webobjects.eocontrol.EOEditingContext;
import com.webobjects.foundation.NSArray;
import com.webobjects.foundation.NSTimestamp;
import com.webobjects.jdbcadaptor.JDBCAdaptorException;

import er.extensions.eof.ERXEC;

import it.belmedor.extensions.__XPDBVERS;
import it.belmedor.utilities.MysqlDirectWriter;
import it.belmedor.xtro.utilities.XtroProperties;

import java.io.IOException;

/**
 * Holds only static members, and all of the work starts from checkDBVers.
 */
public class XPDBUpdate {

	/**
	 * Set only by checkDBVers: it gets a new context on entry and is reset to null in that
	 * method's finally block, so it holds a live context only during that call.
	 */
	static EOEditingContext ec;
	
	/**
	 * Applies each schema and data step whose version is above storedVers. The only step is
	 * version 1, guarded by storedVers < 1, so storedVers 0 runs the whole block and 1 or more
	 * runs nothing. Statements go to writer.doCommand one at a time in the written order, and this
	 * method opens no transaction around them.
	 */
	private static void doDBUpdates(MysqlDirectWriter writer, int storedVers) {
		if(storedVers < 1) {
			// The database default is changed first, then each table's default. In MySQL, DEFAULT
			// CHARACTER SET sets the character set for columns created later and does not convert
			// data already stored in existing columns.
			writer.doCommand("ALTER DATABASE xpextensions DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			
			writer.doCommand("ALTER TABLE XPBank DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			
			writer.doCommand("ALTER TABLE XPBankBranch DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			
			writer.doCommand("ALTER TABLE XPMailDeliveryInfo DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			
			writer.doCommand("ALTER TABLE XPTown DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			
			writer.doCommand("ALTER TABLE XPZipCode DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			
			writer.doCommand("ALTER TABLE _user_time_table DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE assistance_contract DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE assistance_contract_kind DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE comuni DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE xp_access_time_table DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE xp_basic_user DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE xp_country DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE xp_language DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE xp_region DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE xp_state DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			writer.doCommand("ALTER TABLE xp_zip_code DEFAULT CHARACTER SET utf8 COLLATE utf8_unicode_ci;");
			
			// Clears the Spanish and Portuguese rows before they are inserted again, so after this
			// block those two countries hold only the rows below. Spanish states are matched by
			// id_country and Portuguese ones by the 'PT-' prefix of state_code. States go before
			// regions, so no state row is left carrying the region_id of a deleted region.
			writer.doCommand("delete from xp_state where id_country = 'ES';");
			writer.doCommand("delete from xp_region where country_id_2 = 'ES';");
			writer.doCommand("delete from xp_state where state_code like 'PT-%';");
			writer.doCommand("delete from xp_region where country_id_2 = 'PT';");
			
			// Both columns must exist before the region inserts below, which name theISO3166_2.
			// The state inserts never set it, so it stays NULL on every state row this method
			// adds.
			writer.doCommand("alter table xp_state add theISO3166_2 VARCHAR(6) NULL;");
			writer.doCommand("alter table xp_region add theISO3166_2 VARCHAR(6) NULL;");
			
			// Spanish regions take the fixed ids 21 to 38, which the state rows below use as
			// region_id. The nickname is the part of the code after 'ES-'; for example, region 21
			// has nickname 'AN' and code 'ES-AN'.
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(21,'ES', 'AN', 'ES-AN', 'Andalucía');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(22,'ES', 'AR', 'ES-AR', 'Aragón');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(23,'ES', 'CB', 'ES-CB', 'Cantabria');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(24,'ES', 'CL', 'ES-CL', 'Castilla y León');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(25,'ES', 'CM', 'ES-CM', 'Castilla-La Mancha');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(26,'ES', 'CT', 'ES-CT', 'Cataluña');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(27,'ES', 'CN', 'ES-CN', 'Islas Canarias');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(28,'ES', 'EX', 'ES-EX', 'Extremadura');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(29,'ES', 'GA', 'ES-GA', 'Galicia');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(30,'ES', 'IB', 'ES-IB', 'Islas Baleares');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(31,'ES', 'RI', 'ES-RI', 'La Rioja');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(32,'ES', 'PV', 'ES-PV', 'País Vasco');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(33,'ES', 'AS', 'ES-AS', 'Principado de Asturias');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(34,'ES', 'MC', 'ES-MC', 'Región de Murcia');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(35,'ES', 'MD', 'ES-MD', 'Comunidad de Madrid');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(36,'ES', 'NC', 'ES-NC', 'Comunidad Foral de Navarra');");
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(37,'ES', 'CV', 'ES-CV', 'Comunidad Valenciana');");
			// Region 38 has no nickname or code. It groups the two states ES-CE and ES-ML, which
			// are inserted at the end of the Spanish list.
			writer.doCommand("INSERT INTO xp_region(region_id, country_id_2, nickname, theISO3166_2, region_name) VALUES(38,'ES', NULL, NULL, 'Ciudad autónoma');");
			
			// Each of the 52 Spanish states points at one of the region ids above, written as a
			// quoted string, which MySQL converts when the column is numeric. For example, 'ES-VI'
			// with region '32' belongs to region 32, 'ES-PV'. Several states share a region, such
			// as the nine with region '24'.
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '32', 'ES-VI', 'Vitoria');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '25', 'ES-AB', 'Albacete');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '37', 'ES-A', 'Alicante');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-AL', 'Almería');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '33', 'ES-O', 'Oviedo');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-AV', 'Ávila');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '28', 'ES-BA', 'Badajoz');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '26', 'ES-B', 'Barcelona');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-BU', 'Burgos');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '28', 'ES-CC', 'Cáceres');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-CA', 'Cádiz');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '23', 'ES-S', 'Santander');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '37', 'ES-CS', 'Castellón de la Plana');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '25', 'ES-CR', 'Ciudad Real');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-CO', 'Córdoba');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '29', 'ES-C', 'La Coruña');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '25', 'ES-CU', 'Cuenca');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '26', 'ES-GI', 'Gerona');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-GR', 'Granada');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '25', 'ES-GU', 'Guadalajara');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '32', 'ES-SS', 'San Sebastián');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-H', 'Huelva');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '22', 'ES-HU', 'Huesca');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '30', 'ES-PM', 'Palma');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-J', 'Jaén');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-LE', 'León');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '26', 'ES-L', 'Lérida');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '29', 'ES-LU', 'Lugo');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '35', 'ES-M', 'Madrid');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-MA', 'Málaga');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '34', 'ES-MU', 'Murcia');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '36', 'ES-NA', 'Pamplona');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '29', 'ES-OR', 'Orense');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-P', 'Palencia');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '27', 'ES-GC', 'Las Palmas de Gran Canaria');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '29', 'ES-PO', 'Pontevedra');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '31', 'ES-LO', 'Logroño');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-SA', 'Salamanca');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-SG', 'Segovia');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '21', 'ES-SE', 'Sevilla');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-SO', 'Soria');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '26', 'ES-T', 'Tarragona');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '27', 'ES-TF', 'Santa Cruz de Tenerife');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '22', 'ES-TE', 'Teruel');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '25', 'ES-TO', 'Toledo');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '37', 'ES-V', 'Valencia');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-VA', 'Valladolid');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '32', 'ES-BI', 'Bilbao');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '24', 'ES-ZA', 'Zamora');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '22', 'ES-Z', 'Zaragoza');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '38', 'ES-CE', 'Ceuta');");
			writer.doCommand("insert into xp_state(id_country,region_id,state_code,main_town) values('ES', '38', 'ES-ML', 'Melilla');");
			
			// PORTOGALLO
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('39', 'PT', 'PT-01', 'PT-01', 'Aveiro');");
			// Together with the row above, the Portuguese regions take ids 39 to 58, one for each
			// code from PT-01 to PT-18 plus PT-20 and PT-30. Unlike the Spanish rows, the nickname
			// repeats the full code.
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('40', 'PT', 'PT-02', 'PT-02', 'Beja');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('41', 'PT', 'PT-03', 'PT-03', 'Braga');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('42', 'PT', 'PT-04', 'PT-04', 'Bragança');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('43', 'PT', 'PT-05', 'PT-05', 'Castelo Branco');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('44', 'PT', 'PT-06', 'PT-06', 'Coimbra');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('45', 'PT', 'PT-07', 'PT-07', 'Évora');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('46', 'PT', 'PT-08', 'PT-08', 'Faro');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('47', 'PT', 'PT-09', 'PT-09', 'Guarda');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('48', 'PT', 'PT-10', 'PT-10', 'Leiria');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('49', 'PT', 'PT-11', 'PT-11', 'Lisboa');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('50', 'PT', 'PT-12', 'PT-12', 'Portalegre');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('51', 'PT', 'PT-13', 'PT-13', 'Porto');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('52', 'PT', 'PT-14', 'PT-14', 'Santarém');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('53', 'PT', 'PT-15', 'PT-15', 'Setúbal');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('54', 'PT', 'PT-16', 'PT-16', 'Viana do Castelo');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('55', 'PT', 'PT-17', 'PT-17', 'Vila Real');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('56', 'PT', 'PT-18', 'PT-18', 'Viseu');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('57', 'PT', 'PT-20', 'PT-20', 'Região Autónoma dos Açores');");
			writer.doCommand("insert into xp_region(region_id,country_id_2,nickname,theISO3166_2,region_name) values('58', 'PT', 'PT-30', 'PT-30', 'Região Autónoma da Madeira');");
						
			// Each Portuguese state mirrors one region, with the same code, the region name as
			// main_town and that region's id. For example, region 39 'PT-01' gets state 'PT-01'
			// with region_id '39'. The columns are listed in a different order from the Spanish
			// inserts, but each value matches its named column.
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('39', 'PT', 'PT-01', 'Aveiro');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('40', 'PT', 'PT-02', 'Beja');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('41', 'PT', 'PT-03', 'Braga');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('42', 'PT', 'PT-04', 'Bragança');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('43', 'PT', 'PT-05', 'Castelo Branco');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('44', 'PT', 'PT-06', 'Coimbra');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('45', 'PT', 'PT-07', 'Évora');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('46', 'PT', 'PT-08', 'Faro');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('47', 'PT', 'PT-09', 'Guarda');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('48', 'PT', 'PT-10', 'Leiria');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('49', 'PT', 'PT-11', 'Lisboa');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('50', 'PT', 'PT-12', 'Portalegre');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('51', 'PT', 'PT-13', 'Porto');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('52', 'PT', 'PT-14', 'Santarém');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('53', 'PT', 'PT-15', 'Setúbal');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('54', 'PT', 'PT-16', 'Viana do Castelo');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('55', 'PT', 'PT-17', 'Vila Real');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('56', 'PT', 'PT-18', 'Viseu');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('57', 'PT', 'PT-20', 'Região Autónoma dos Açores');");
			writer.doCommand("insert into xp_state(region_id,id_country,state_code,main_town) values('58', 'PT', 'PT-30', 'Região Autónoma da Madeira');");
			
			
			// Printed unconditionally once the last version-1 statement has been handed to the
			// writer.
			System.out.println("Vers: 1 applied");
		}
	}

	/**
	 * Called on every checkDBVers run, after the writer is opened and before the version is read,
	 * whatever the stored version. Its body is empty, so the call has no effect on the database.
	 */
	private static void doDbOps(MysqlDirectWriter writer)
	{
	}
	
	/**
	 * One PATH assignment in NAME=value form, listing system directories and the MySQL bin
	 * directory.
	 */
	public final static String[] env = {"PATH=/usr/bin:/bin:/usr/sbin:/sbin:/usr/local/sbin:/usr/local/bin:/usr/X11/bin:/usr/local/mysql/bin"};
	
	
	// controlla le modifiche al DB
	public static void checkDBVers() {
		
		// Follows one of three paths after the version fetch. If the table exists but is empty,
		// version 1 is written and the method returns without running doDBUpdates. If the fetch
		// throws a JDBCAdaptorException, the table is created, storedVers stays 0 and the updates
		// run. If a row exists, its theVers decides whether the updates run.
		ec = ERXEC.newEditingContext();
		
		__XPDBVERS v = null;
		int storedVers = 0;
		// Declared outside the try so that finally can close it. It stays null if the constructor
		// throws.
		MysqlDirectWriter writer = null;
		try {
			
			writer = new MysqlDirectWriter();
			// The user name, password and database name each come from XtroProperties with a
			// fallback default. The writer must be open before doDbOps runs and before the catch
			// branch below issues CREATE TABLE.
			writer.open(XtroProperties.stringForKeyWithDefault( "it.belmedor.extensions.dbuserName", "root"), XtroProperties.stringForKeyWithDefault( "it.belmedor.extensions.dbuserPwd", "YOUR_DB_PASSWORD"), XtroProperties.stringForKeyWithDefault( "it.belmedor.extensions.databaseName", "xpextensions"));
			
			// attiva query per modifiche DB fuori dalle classi
			doDbOps(writer);
			
			// fetch version
			try {
				// The fetch goes through ec, not the writer. Only a JDBCAdaptorException from it
				// is taken as a sign that the version table is absent.
				NSArray<__XPDBVERS> vl = __XPDBVERS.fetchAll__XPDBVERSs(ec);
				// create version
				if(vl == null || vl.count() <= 0) {
					// An empty table gets a first row marked version 1, and the method returns at
					// once, so doDBUpdates never runs on this path. The finally block still closes
					// the writer and disposes ec.
					v = new __XPDBVERS();
					ec.insertObject(v);
					v.setTheDate(new NSTimestamp());
					v.setTheVers(1);
					ec.saveChanges();
					return;
				}
				// When there are several rows, only the one at index 0 is used, and no sort order
				// is given here.
				v = vl.objectAtIndex(0);
				storedVers = v.theVers();
			} catch (JDBCAdaptorException e) {
				// create table and version
				writer.doCommand("CREATE TABLE __XPDBVERS (id INT NOT NULL, theDate DATE, theVers INT NOT NULL);");
				// The new table has no rows, and v and storedVers keep their initial null and 0.
				// Control therefore falls through to doDBUpdates and then to the create call
				// below. The primary key is added by a second statement once the table exists.
				writer.doCommand("ALTER TABLE __XPDBVERS ADD PRIMARY KEY (id);");
			}
			// controlla vers, se va bene esce
			if(storedVers >= 1)
				return;
			
			// se è qui deve fare delle modifiche al DB
			doDBUpdates(writer, storedVers);
			
			// alla fine setta la vers
			if(v == null) {
				// v is still null only on the table-creation path. The found-row path set it at
				// the fetch, so a stored row with theVers 0 is updated in place rather than
				// duplicated.
				v = __XPDBVERS.create__XPDBVERS(ec, 1);
			}
			// On the table-creation path v comes from create__XPDBVERS. When a row already
			// existed, its date and version are set here.
			v.setTheDate(new NSTimestamp());
			// This value, the storedVers >= 1 check above and the storedVers < 1 gate in
			// doDBUpdates name the same version and must be raised together. For example, a
			// version 2 step would be gated by storedVers < 2 and would save 2 here.
			v.setTheVers(1);
			// Saved after doDBUpdates returns, so the new version is recorded only after every
			// statement has been passed to the writer.
			ec.saveChanges();
		} catch (IOException e) {
			// An IOException raised inside the try ends the work with only this message. When it
			// comes before saveChanges, the stored version is left unchanged. Other exceptions are
			// not caught here and propagate after the finally block runs.
			System.out.println("checkDBVers ERROR: IOException");
		}
		finally {
			// The writer is null when its constructor failed, so it is closed only if it exists,
			// which keeps the finally block from throwing a NullPointerException.
			if(writer != null)
				writer.close();
			// Runs on every exit, including the early returns above. Resetting the static field
			// keeps the disposed context from staying reachable through ec.
			ec.dispose();
			ec = null;
		}	
	}	
}
