/*
 * Wraps a few standard java.io calls so that failures come back as null instead of checked
 * exceptions, and maps a file extension to a MIME type string. The reading helpers form a chain.
 * First a FileInputStream is opened for a File, then it is wrapped in a BufferedReader that
 * decodes with a named charset, and then one line is pulled per call until null comes back. None
 * of the helpers close anything, so the caller owns every stream it receives and must check each
 * result for null before passing it on. The MIME lookup is independent of the reading chain and
 * shares no state with it.
 */
package it.belmedor.utilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * Holds only static methods and declares no fields, so calls share no state inside this class; any
 * reader or stream passed in is still the caller's to manage.
 */
public class XPIOUtilities {
	
	/**
	 * Returns a stream positioned at the start of the file, or null when the file cannot be
	 * opened. FileInputStream reports a missing path, a directory or an otherwise unreadable file
	 * as FileNotFoundException, so all of these end up as null here. A null File is not caught:
	 * the constructor throws NullPointerException, which passes straight out. The returned stream
	 * is open and must be closed by the caller, either directly or by closing a reader later built
	 * on it.
	 */
	public static FileInputStream openFileForReading(File theFile) {

		try {
			// The stream is created inside the try so that the constructor's only checked failure
			// becomes a null result rather than an exception the caller must declare or catch.
			FileInputStream inStream = new FileInputStream(theFile);
			return inStream;

		} catch (FileNotFoundException ex) {
			// Null is the only failure signal, and the exception and its message are dropped. A
			// caller that needs to tell a missing file from a permission problem has to inspect
			// the File itself, for example with exists or canRead.
			return null;
		}
	}

	/**
	 * Reads one line with BufferedReader.readLine, which strips the terminator (\n, \r or \r\n).
	 * Null comes back in two cases the caller cannot tell apart: the end of the stream has been
	 * reached, or an IOException occurred. A loop such as while ((line = readLineFromStream(in))
	 * != null) therefore stops quietly on a read error as well as at the end of the data. A null
	 * reader throws NullPointerException, which is not caught.
	 */
	public static String readLineFromStream(BufferedReader in) {
	
		try {
			// Each call advances the reader by exactly one line, so repeated calls walk the data
			// in order. For content "a\n\nb" the calls return "a", "", "b" and then null. An empty
			// line comes back as "", not null, so a blank line in the middle does not end a
			// null-terminated loop.
			String record = in.readLine();
			return record;

		} catch (IOException e) {
			// Turning the IOException into null leaves the reader in whatever state the failure
			// produced; the caller still has to close it, and further calls may fail the same way
			// and return null again.
			return null;
		}
	}

	
	/**
	 * Wraps an already opened byte stream in a reader that decodes with the named charset, and
	 * adds BufferedReader's buffering so that readLineFromStream can read whole lines.
	 * InputStreamReader resolves the name, so aliases such as "UTF-8" or "ISO-8859-1" are accepted
	 * regardless of letter case. An unknown name produces null, and the given stream is then left
	 * open and still belongs to the caller, who should close it. A null charset name throws
	 * NullPointerException rather than returning null.
	 */
	public static BufferedReader openReaderWithEncoding(FileInputStream inStream, String theEncoding) {

		try {
			// The three objects are nested, so closing the returned BufferedReader also closes the
			// InputStreamReader and the FileInputStream beneath it; one close on the reader
			// releases the whole chain.
			BufferedReader dataInStream = new BufferedReader(new InputStreamReader(inStream, theEncoding));
			return dataInStream;
		} catch (UnsupportedEncodingException ex) {
			// Only an unsupported charset name maps to null here. Bytes that are invalid in a
			// supported charset do not fail at this point: this kind of InputStreamReader
			// substitutes the replacement character for them when lines are later read.
			return null;
		}
	}

	/**
	 * Maps a file extension to a MIME type by testing it against a fixed list of literals one
	 * after another and returning at the first match. The extension must be given without the
	 * leading dot and as the whole suffix. "png" gives image/png, while ".png" or "image.png"
	 * match nothing and fall through to application/octet-stream. Matching ignores case, so "PNG"
	 * and "Png" also give image/png, but surrounding spaces are not trimmed, so " png" misses.
	 * Every path returns a non-null string.
	 */
	public static String mimeType(String fileExtension) {
		// A null extension gets the same catch-all type as an unknown one. Without this line the
		// method would still not throw, because each test calls equalsIgnoreCase on the literal,
		// and that returns false for a null argument. The check just skips walking the whole list.
		if (fileExtension==null) return "application/octet-stream";
		// The list is roughly alphabetical, but order matters only among tests for the same
		// extension, because the earliest matching test returns and ends the method. Each literal
		// is compared in full, so "3dm" does not match "3dmf"; the next test handles that
		// extension separately, and both map to x-world/x-3dmf. The lookup is linear, so an
		// extension near the end such as "zsh" is compared against several hundred literals before
		// it matches.
		if ("3dm".equalsIgnoreCase(fileExtension))
			return "x-world/x-3dmf"; // .3dm
		if ("3dmf".equalsIgnoreCase(fileExtension))
			return "x-world/x-3dmf"; // .3dmf
		// "a" maps to the same generic type the method returns for unknown or null input, so the
		// result alone does not show whether an extension was recognised.
		if ("a".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .a
		if ("aab".equalsIgnoreCase(fileExtension))
			return "application/x-authorware-bin"; // .aab
		if ("aam".equalsIgnoreCase(fileExtension))
			return "application/x-authorware-map"; // .aam
		if ("aas".equalsIgnoreCase(fileExtension))
			return "application/x-authorware-seg"; // .aas
		if ("abc".equalsIgnoreCase(fileExtension))
			return "text/vnd.abc"; // .abc
		// "acgi" is served as text/html, the same type as "htm", "html", "htmls", "htx" and
		// "shtml" further down, so several distinct extensions can share one result.
		if ("acgi".equalsIgnoreCase(fileExtension))
			return "text/html"; // .acgi
		if ("afl".equalsIgnoreCase(fileExtension))
			return "video/animaflex"; // .afl
		if ("ai".equalsIgnoreCase(fileExtension))
			return "application/postscript"; // .ai
		// The first matching test decides the result. For "aif" in any letter case that is this
		// test, so callers get audio/aiff, and the audio/x-aiff test after it is reached only for
		// other inputs. The same first-wins rule holds wherever an extension appears on
		// consecutive tests. To return audio/x-aiff for "aif" instead, that test has to come
		// before this one.
		if ("aif".equalsIgnoreCase(fileExtension))
			return "audio/aiff"; // .aif
		if ("aif".equalsIgnoreCase(fileExtension))
			return "audio/x-aiff"; // .aif
		if ("aifc".equalsIgnoreCase(fileExtension))
			return "audio/aiff"; // .aifc
		if ("aifc".equalsIgnoreCase(fileExtension))
			return "audio/x-aiff"; // .aifc
		if ("aiff".equalsIgnoreCase(fileExtension))
			return "audio/aiff"; // .aiff
		if ("aiff".equalsIgnoreCase(fileExtension))
			return "audio/x-aiff"; // .aiff
		if ("aim".equalsIgnoreCase(fileExtension))
			return "application/x-aim"; // .aim
		if ("aip".equalsIgnoreCase(fileExtension))
			return "text/x-audiosoft-intra"; // .aip
		if ("ani".equalsIgnoreCase(fileExtension))
			return "application/x-navi-animation"; // .ani
		if ("aos".equalsIgnoreCase(fileExtension))
			return "application/x-nokia-9000-communicator-add-on-software"; // .aos
		if ("aps".equalsIgnoreCase(fileExtension))
			return "application/mime"; // .aps
		if ("arc".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .arc
		// "arj" yields application/arj from this first test. A reorder of this pair would turn it
		// into the generic application/octet-stream.
		if ("arj".equalsIgnoreCase(fileExtension))
			return "application/arj"; // .arj
		if ("arj".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .arj
		if ("art".equalsIgnoreCase(fileExtension))
			return "image/x-jg"; // .art
		if ("asf".equalsIgnoreCase(fileExtension))
			return "video/x-ms-asf"; // .asf
		if ("asm".equalsIgnoreCase(fileExtension))
			return "text/x-asm"; // .asm
		if ("asp".equalsIgnoreCase(fileExtension))
			return "text/asp"; // .asp
		// "asx" yields application/x-mplayer2, the first of its three tests; "asf" above yields
		// video/x-ms-asf, so the two related extensions get different types.
		if ("asx".equalsIgnoreCase(fileExtension))
			return "application/x-mplayer2"; // .asx
		if ("asx".equalsIgnoreCase(fileExtension))
			return "video/x-ms-asf"; // .asx
		if ("asx".equalsIgnoreCase(fileExtension))
			return "video/x-ms-asf-plugin"; // .asx
		// "au" and "AU" both give audio/basic here, the same type that "snd" gets from its first
		// test further down.
		if ("au".equalsIgnoreCase(fileExtension))
			return "audio/basic"; // .au
		if ("au".equalsIgnoreCase(fileExtension))
			return "audio/x-au"; // .au
		// "avi" has four tests and the first one sets the result, so "avi" and "AVI" give
		// application/x-troff-msvideo rather than any of the video types listed just after.
		if ("avi".equalsIgnoreCase(fileExtension))
			return "application/x-troff-msvideo"; // .avi
		if ("avi".equalsIgnoreCase(fileExtension))
			return "video/avi"; // .avi
		if ("avi".equalsIgnoreCase(fileExtension))
			return "video/msvideo"; // .avi
		if ("avi".equalsIgnoreCase(fileExtension))
			return "video/x-msvideo"; // .avi
		if ("avs".equalsIgnoreCase(fileExtension))
			return "video/avs-video"; // .avs
		if ("bcpio".equalsIgnoreCase(fileExtension))
			return "application/x-bcpio"; // .bcpio
		// "bin" has five tests and the first one sets the result, so callers get
		// application/mac-binary for it.
		if ("bin".equalsIgnoreCase(fileExtension))
			return "application/mac-binary"; // .bin
		if ("bin".equalsIgnoreCase(fileExtension))
			return "application/macbinary"; // .bin
		if ("bin".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .bin
		if ("bin".equalsIgnoreCase(fileExtension))
			return "application/x-binary"; // .bin
		if ("bin".equalsIgnoreCase(fileExtension))
			return "application/x-macbinary"; // .bin
		// "bm" and "bmp" share image/bmp, because "bmp" matches its first test on the next pair
		// before the image/x-windows-bmp test is tried.
		if ("bm".equalsIgnoreCase(fileExtension))
			return "image/bmp"; // .bm
		if ("bmp".equalsIgnoreCase(fileExtension))
			return "image/bmp"; // .bmp
		if ("bmp".equalsIgnoreCase(fileExtension))
			return "image/x-windows-bmp"; // .bmp
		if ("boo".equalsIgnoreCase(fileExtension))
			return "application/book"; // .boo
		if ("book".equalsIgnoreCase(fileExtension))
			return "application/book"; // .book
		if ("boz".equalsIgnoreCase(fileExtension))
			return "application/x-bzip2"; // .boz
		if ("bsh".equalsIgnoreCase(fileExtension))
			return "application/x-bsh"; // .bsh
		if ("bz".equalsIgnoreCase(fileExtension))
			return "application/x-bzip"; // .bz
		if ("bz2".equalsIgnoreCase(fileExtension))
			return "application/x-bzip2"; // .bz2
		// "c" and "C" give text/plain from this first test. "cpp" further down gives text/x-c, so
		// closely related source extensions can get different types.
		if ("c".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .c
		if ("c".equalsIgnoreCase(fileExtension))
			return "text/x-c"; // .c
		// "c++" is compared character by character, with the plus signs taken literally; only that
		// exact text, in any letter case, matches.
		if ("c++".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .c++
		if ("cat".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-pki.seccat"; // .cat
		if ("cc".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .cc
		if ("cc".equalsIgnoreCase(fileExtension))
			return "text/x-c"; // .cc
		if ("ccad".equalsIgnoreCase(fileExtension))
			return "application/clariscad"; // .ccad
		if ("cco".equalsIgnoreCase(fileExtension))
			return "application/x-cocoa"; // .cco
		if ("cdf".equalsIgnoreCase(fileExtension))
			return "application/cdf"; // .cdf
		if ("cdf".equalsIgnoreCase(fileExtension))
			return "application/x-cdf"; // .cdf
		if ("cdf".equalsIgnoreCase(fileExtension))
			return "application/x-netcdf"; // .cdf
		if ("cer".equalsIgnoreCase(fileExtension))
			return "application/pkix-cert"; // .cer
		if ("cer".equalsIgnoreCase(fileExtension))
			return "application/x-x509-ca-cert"; // .cer
		if ("cha".equalsIgnoreCase(fileExtension))
			return "application/x-chat"; // .cha
		if ("chat".equalsIgnoreCase(fileExtension))
			return "application/x-chat"; // .chat
		// "class" gives application/java, the first of its three tests.
		if ("class".equalsIgnoreCase(fileExtension))
			return "application/java"; // .class
		if ("class".equalsIgnoreCase(fileExtension))
			return "application/java-byte-code"; // .class
		if ("class".equalsIgnoreCase(fileExtension))
			return "application/x-java-class"; // .class
		// "com" gives application/octet-stream, identical to the fall-through result.
		if ("com".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .com
		if ("com".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .com
		if ("conf".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .conf
		if ("cpio".equalsIgnoreCase(fileExtension))
			return "application/x-cpio"; // .cpio
		// "cpp" has a single test and maps to text/x-c, unlike "c", "cc" and "cxx", whose first or
		// only tests give text/plain.
		if ("cpp".equalsIgnoreCase(fileExtension))
			return "text/x-c"; // .cpp
		if ("cpt".equalsIgnoreCase(fileExtension))
			return "application/mac-compactpro"; // .cpt
		if ("cpt".equalsIgnoreCase(fileExtension))
			return "application/x-compactpro"; // .cpt
		if ("cpt".equalsIgnoreCase(fileExtension))
			return "application/x-cpt"; // .cpt
		if ("crl".equalsIgnoreCase(fileExtension))
			return "application/pkcs-crl"; // .crl
		if ("crl".equalsIgnoreCase(fileExtension))
			return "application/pkix-crl"; // .crl
		// "crt" gives application/pkix-cert from its first test, the same result as "cer" above;
		// "der" below has a single test giving application/x-x509-ca-cert.
		if ("crt".equalsIgnoreCase(fileExtension))
			return "application/pkix-cert"; // .crt
		if ("crt".equalsIgnoreCase(fileExtension))
			return "application/x-x509-ca-cert"; // .crt
		if ("crt".equalsIgnoreCase(fileExtension))
			return "application/x-x509-user-cert"; // .crt
		if ("csh".equalsIgnoreCase(fileExtension))
			return "application/x-csh"; // .csh
		if ("csh".equalsIgnoreCase(fileExtension))
			return "text/x-script.csh"; // .csh
		if ("css".equalsIgnoreCase(fileExtension))
			return "text/css"; // .css
		if ("cxx".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .cxx
		if ("dcr".equalsIgnoreCase(fileExtension))
			return "application/x-director"; // .dcr
		if ("deepv".equalsIgnoreCase(fileExtension))
			return "application/x-deepv"; // .deepv
		if ("def".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .def
		if ("der".equalsIgnoreCase(fileExtension))
			return "application/x-x509-ca-cert"; // .der
		if ("dif".equalsIgnoreCase(fileExtension))
			return "video/x-dv"; // .dif
		if ("dir".equalsIgnoreCase(fileExtension))
			return "application/x-director"; // .dir
		if ("dl".equalsIgnoreCase(fileExtension))
			return "video/dl"; // .dl
		if ("dl".equalsIgnoreCase(fileExtension))
			return "video/x-dl"; // .dl
		// "doc" and "dot" both give application/msword, as do "w6w", "wiz" and "word" further
		// down.
		if ("doc".equalsIgnoreCase(fileExtension))
			return "application/msword"; // .doc
		if ("dot".equalsIgnoreCase(fileExtension))
			return "application/msword"; // .dot
		if ("dp".equalsIgnoreCase(fileExtension))
			return "application/commonground"; // .dp
		if ("drw".equalsIgnoreCase(fileExtension))
			return "application/drafting"; // .drw
		if ("dump".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .dump
		if ("dv".equalsIgnoreCase(fileExtension))
			return "video/x-dv"; // .dv
		if ("dvi".equalsIgnoreCase(fileExtension))
			return "application/x-dvi"; // .dvi
		if ("dwf".equalsIgnoreCase(fileExtension))
			return "drawing/x-dwf (old)"; // .dwf
		if ("dwf".equalsIgnoreCase(fileExtension))
			return "model/vnd.dwf"; // .dwf
		if ("dwg".equalsIgnoreCase(fileExtension))
			return "application/acad"; // .dwg
		if ("dwg".equalsIgnoreCase(fileExtension))
			return "image/vnd.dwg"; // .dwg
		if ("dwg".equalsIgnoreCase(fileExtension))
			return "image/x-dwg"; // .dwg
		if ("dxf".equalsIgnoreCase(fileExtension))
			return "application/dxf"; // .dxf
		if ("dxf".equalsIgnoreCase(fileExtension))
			return "image/vnd.dwg"; // .dxf
		if ("dxf".equalsIgnoreCase(fileExtension))
			return "image/x-dwg"; // .dxf
		if ("dxr".equalsIgnoreCase(fileExtension))
			return "application/x-director"; // .dxr
		if ("el".equalsIgnoreCase(fileExtension))
			return "text/x-script.elisp"; // .el
		if ("elc".equalsIgnoreCase(fileExtension))
			return "application/x-bytecode.elisp (compiled elisp)"; // .elc
		if ("elc".equalsIgnoreCase(fileExtension))
			return "application/x-elc"; // .elc
		if ("env".equalsIgnoreCase(fileExtension))
			return "application/x-envoy"; // .env
		if ("eps".equalsIgnoreCase(fileExtension))
			return "application/postscript"; // .eps
		if ("es".equalsIgnoreCase(fileExtension))
			return "application/x-esrehber"; // .es
		if ("etx".equalsIgnoreCase(fileExtension))
			return "text/x-setext"; // .etx
		if ("evy".equalsIgnoreCase(fileExtension))
			return "application/envoy"; // .evy
		if ("evy".equalsIgnoreCase(fileExtension))
			return "application/x-envoy"; // .evy
		// "exe" maps to the same generic type as unrecognised input, so a caller checking for
		// application/octet-stream cannot distinguish the two cases.
		if ("exe".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .exe
		if ("f".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .f
		if ("f".equalsIgnoreCase(fileExtension))
			return "text/x-fortran"; // .f
		if ("f77".equalsIgnoreCase(fileExtension))
			return "text/x-fortran"; // .f77
		if ("f90".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .f90
		if ("f90".equalsIgnoreCase(fileExtension))
			return "text/x-fortran"; // .f90
		if ("fdf".equalsIgnoreCase(fileExtension))
			return "application/vnd.fdf"; // .fdf
		if ("fif".equalsIgnoreCase(fileExtension))
			return "application/fractals"; // .fif
		if ("fif".equalsIgnoreCase(fileExtension))
			return "image/fif"; // .fif
		if ("fli".equalsIgnoreCase(fileExtension))
			return "video/fli"; // .fli
		if ("fli".equalsIgnoreCase(fileExtension))
			return "video/x-fli"; // .fli
		if ("flo".equalsIgnoreCase(fileExtension))
			return "image/florian"; // .flo
		if ("flx".equalsIgnoreCase(fileExtension))
			return "text/vnd.fmi.flexstor"; // .flx
		if ("fmf".equalsIgnoreCase(fileExtension))
			return "video/x-atomic3d-feature"; // .fmf
		if ("for".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .for
		if ("for".equalsIgnoreCase(fileExtension))
			return "text/x-fortran"; // .for
		if ("fpx".equalsIgnoreCase(fileExtension))
			return "image/vnd.fpx"; // .fpx
		if ("fpx".equalsIgnoreCase(fileExtension))
			return "image/vnd.net-fpx"; // .fpx
		if ("frl".equalsIgnoreCase(fileExtension))
			return "application/freeloader"; // .frl
		if ("funk".equalsIgnoreCase(fileExtension))
			return "audio/make"; // .funk
		if ("g".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .g
		if ("g3".equalsIgnoreCase(fileExtension))
			return "image/g3fax"; // .g3
		// "gif" has one test, so the result is image/gif for any letter case, e.g. "GIF" or "Gif".
		if ("gif".equalsIgnoreCase(fileExtension))
			return "image/gif"; // .gif
		if ("gl".equalsIgnoreCase(fileExtension))
			return "video/gl"; // .gl
		if ("gl".equalsIgnoreCase(fileExtension))
			return "video/x-gl"; // .gl
		if ("gsd".equalsIgnoreCase(fileExtension))
			return "audio/x-gsm"; // .gsd
		if ("gsm".equalsIgnoreCase(fileExtension))
			return "audio/x-gsm"; // .gsm
		if ("gsp".equalsIgnoreCase(fileExtension))
			return "application/x-gsp"; // .gsp
		if ("gss".equalsIgnoreCase(fileExtension))
			return "application/x-gss"; // .gss
		if ("gtar".equalsIgnoreCase(fileExtension))
			return "application/x-gtar"; // .gtar
		// "gz" gives application/x-compressed from its first test, while "gzip" on the next pair
		// gives application/x-gzip, so the two spellings of the same suffix get different types.
		if ("gz".equalsIgnoreCase(fileExtension))
			return "application/x-compressed"; // .gz
		if ("gz".equalsIgnoreCase(fileExtension))
			return "application/x-gzip"; // .gz
		if ("gzip".equalsIgnoreCase(fileExtension))
			return "application/x-gzip"; // .gzip
		if ("gzip".equalsIgnoreCase(fileExtension))
			return "multipart/x-gzip"; // .gzip
		if ("h".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .h
		if ("h".equalsIgnoreCase(fileExtension))
			return "text/x-h"; // .h
		if ("hdf".equalsIgnoreCase(fileExtension))
			return "application/x-hdf"; // .hdf
		if ("help".equalsIgnoreCase(fileExtension))
			return "application/x-helpfile"; // .help
		if ("hgl".equalsIgnoreCase(fileExtension))
			return "application/vnd.hp-hpgl"; // .hgl
		if ("hh".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .hh
		if ("hh".equalsIgnoreCase(fileExtension))
			return "text/x-h"; // .hh
		if ("hlb".equalsIgnoreCase(fileExtension))
			return "text/x-script"; // .hlb
		if ("hlp".equalsIgnoreCase(fileExtension))
			return "application/hlp"; // .hlp
		if ("hlp".equalsIgnoreCase(fileExtension))
			return "application/x-helpfile"; // .hlp
		if ("hlp".equalsIgnoreCase(fileExtension))
			return "application/x-winhelp"; // .hlp
		if ("hpg".equalsIgnoreCase(fileExtension))
			return "application/vnd.hp-hpgl"; // .hpg
		if ("hpgl".equalsIgnoreCase(fileExtension))
			return "application/vnd.hp-hpgl"; // .hpgl
		// "hqx" has six consecutive tests; the first gives application/binhex and is the result
		// for that extension.
		if ("hqx".equalsIgnoreCase(fileExtension))
			return "application/binhex"; // .hqx
		if ("hqx".equalsIgnoreCase(fileExtension))
			return "application/binhex4"; // .hqx
		if ("hqx".equalsIgnoreCase(fileExtension))
			return "application/mac-binhex"; // .hqx
		if ("hqx".equalsIgnoreCase(fileExtension))
			return "application/mac-binhex40"; // .hqx
		if ("hqx".equalsIgnoreCase(fileExtension))
			return "application/x-binhex40"; // .hqx
		if ("hqx".equalsIgnoreCase(fileExtension))
			return "application/x-mac-binhex40"; // .hqx
		if ("hta".equalsIgnoreCase(fileExtension))
			return "application/hta"; // .hta
		if ("htc".equalsIgnoreCase(fileExtension))
			return "text/x-component"; // .htc
		// "htm" and "html" share text/html. A name like "index.html" must have its suffix split
		// off by the caller first, since the whole argument is compared.
		if ("htm".equalsIgnoreCase(fileExtension))
			return "text/html"; // .htm
		if ("html".equalsIgnoreCase(fileExtension))
			return "text/html"; // .html
		if ("htmls".equalsIgnoreCase(fileExtension))
			return "text/html"; // .htmls
		if ("htt".equalsIgnoreCase(fileExtension))
			return "text/webviewhtml"; // .htt
		if ("htx".equalsIgnoreCase(fileExtension))
			return "text/html"; // .htx
		if ("ice".equalsIgnoreCase(fileExtension))
			return "x-conference/x-cooltalk"; // .ice
		if ("ico".equalsIgnoreCase(fileExtension))
			return "image/x-icon"; // .ico
		if ("idc".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .idc
		if ("ief".equalsIgnoreCase(fileExtension))
			return "image/ief"; // .ief
		if ("iefs".equalsIgnoreCase(fileExtension))
			return "image/ief"; // .iefs
		if ("iges".equalsIgnoreCase(fileExtension))
			return "application/iges"; // .iges
		if ("iges".equalsIgnoreCase(fileExtension))
			return "model/iges"; // .iges
		if ("igs".equalsIgnoreCase(fileExtension))
			return "application/iges"; // .igs
		if ("igs".equalsIgnoreCase(fileExtension))
			return "model/iges"; // .igs
		if ("ima".equalsIgnoreCase(fileExtension))
			return "application/x-ima"; // .ima
		if ("imap".equalsIgnoreCase(fileExtension))
			return "application/x-httpd-imap"; // .imap
		if ("inf".equalsIgnoreCase(fileExtension))
			return "application/inf"; // .inf
		if ("ins".equalsIgnoreCase(fileExtension))
			return "application/x-internett-signup"; // .ins
		if ("ip".equalsIgnoreCase(fileExtension))
			return "application/x-ip2"; // .ip
		if ("isu".equalsIgnoreCase(fileExtension))
			return "video/x-isvideo"; // .isu
		if ("it".equalsIgnoreCase(fileExtension))
			return "audio/it"; // .it
		if ("iv".equalsIgnoreCase(fileExtension))
			return "application/x-inventor"; // .iv
		if ("ivr".equalsIgnoreCase(fileExtension))
			return "i-world/i-vrml"; // .ivr
		if ("ivy".equalsIgnoreCase(fileExtension))
			return "application/x-livescreen"; // .ivy
		if ("jam".equalsIgnoreCase(fileExtension))
			return "audio/x-jam"; // .jam
		if ("jav".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .jav
		if ("jav".equalsIgnoreCase(fileExtension))
			return "text/x-java-source"; // .jav
		// "java" gives text/plain from its first test, and so does "jav" above.
		if ("java".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .java
		if ("java".equalsIgnoreCase(fileExtension))
			return "text/x-java-source"; // .java
		if ("jcm".equalsIgnoreCase(fileExtension))
			return "application/x-java-commerce"; // .jcm
		if ("jfif".equalsIgnoreCase(fileExtension))
			return "image/jpeg"; // .jfif
		if ("jfif".equalsIgnoreCase(fileExtension))
			return "image/pjpeg"; // .jfif
		// "jfif-tbnl" is matched as one literal including the hyphen; "jfif" alone hits the
		// earlier test instead, and both give image/jpeg.
		if ("jfif-tbnl".equalsIgnoreCase(fileExtension))
			return "image/jpeg"; // .jfif-tbnl
		if ("jpe".equalsIgnoreCase(fileExtension))
			return "image/jpeg"; // .jpe
		if ("jpe".equalsIgnoreCase(fileExtension))
			return "image/pjpeg"; // .jpe
		// "jpeg", "jpg", "jpe" and "jfif" all give image/jpeg from their first tests, so
		// image/pjpeg is returned for none of them.
		if ("jpeg".equalsIgnoreCase(fileExtension))
			return "image/jpeg"; // .jpeg
		if ("jpeg".equalsIgnoreCase(fileExtension))
			return "image/pjpeg"; // .jpeg
		if ("jpg".equalsIgnoreCase(fileExtension))
			return "image/jpeg"; // .jpg
		if ("jpg".equalsIgnoreCase(fileExtension))
			return "image/pjpeg"; // .jpg
		if ("jps".equalsIgnoreCase(fileExtension))
			return "image/x-jps"; // .jps
		// "js" has a single test and yields application/javascript.
		if ("js".equalsIgnoreCase(fileExtension))
			return "application/javascript"; // .js
		if ("jut".equalsIgnoreCase(fileExtension))
			return "image/jutvision"; // .jut
		if ("kar".equalsIgnoreCase(fileExtension))
			return "audio/midi"; // .kar
		if ("kar".equalsIgnoreCase(fileExtension))
			return "music/x-karaoke"; // .kar
		if ("ksh".equalsIgnoreCase(fileExtension))
			return "application/x-ksh"; // .ksh
		if ("ksh".equalsIgnoreCase(fileExtension))
			return "text/x-script.ksh"; // .ksh
		if ("la".equalsIgnoreCase(fileExtension))
			return "audio/nspaudio"; // .la
		if ("la".equalsIgnoreCase(fileExtension))
			return "audio/x-nspaudio"; // .la
		if ("lam".equalsIgnoreCase(fileExtension))
			return "audio/x-liveaudio"; // .lam
		if ("latex".equalsIgnoreCase(fileExtension))
			return "application/x-latex"; // .latex
		if ("lha".equalsIgnoreCase(fileExtension))
			return "application/lha"; // .lha
		if ("lha".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .lha
		if ("lha".equalsIgnoreCase(fileExtension))
			return "application/x-lha"; // .lha
		if ("lhx".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .lhx
		if ("list".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .list
		if ("lma".equalsIgnoreCase(fileExtension))
			return "audio/nspaudio"; // .lma
		if ("lma".equalsIgnoreCase(fileExtension))
			return "audio/x-nspaudio"; // .lma
		if ("log".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .log
		if ("lsp".equalsIgnoreCase(fileExtension))
			return "application/x-lisp"; // .lsp
		if ("lsp".equalsIgnoreCase(fileExtension))
			return "text/x-script.lisp"; // .lsp
		if ("lst".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .lst
		if ("lsx".equalsIgnoreCase(fileExtension))
			return "text/x-la-asf"; // .lsx
		if ("ltx".equalsIgnoreCase(fileExtension))
			return "application/x-latex"; // .ltx
		if ("lzh".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .lzh
		if ("lzh".equalsIgnoreCase(fileExtension))
			return "application/x-lzh"; // .lzh
		if ("lzx".equalsIgnoreCase(fileExtension))
			return "application/lzx"; // .lzx
		if ("lzx".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .lzx
		if ("lzx".equalsIgnoreCase(fileExtension))
			return "application/x-lzx"; // .lzx
		if ("m".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .m
		if ("m".equalsIgnoreCase(fileExtension))
			return "text/x-m"; // .m
		if ("m1v".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .m1v
		if ("m2a".equalsIgnoreCase(fileExtension))
			return "audio/mpeg"; // .m2a
		if ("m2v".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .m2v
		if ("m3u".equalsIgnoreCase(fileExtension))
			return "audio/x-mpequrl"; // .m3u
		if ("man".equalsIgnoreCase(fileExtension))
			return "application/x-troff-man"; // .man
		if ("map".equalsIgnoreCase(fileExtension))
			return "application/x-navimap"; // .map
		if ("mar".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .mar
		if ("mbd".equalsIgnoreCase(fileExtension))
			return "application/mbedlet"; // .mbd
		// The dollar sign in "mc$" is an ordinary character for equalsIgnoreCase, with no pattern
		// meaning, so only the exact text "mc$" matches, in any letter case.
		if ("mc$".equalsIgnoreCase(fileExtension))
			return "application/x-magic-cap-package-1.0"; // .mc$
		if ("mcd".equalsIgnoreCase(fileExtension))
			return "application/mcad"; // .mcd
		if ("mcd".equalsIgnoreCase(fileExtension))
			return "application/x-mathcad"; // .mcd
		if ("mcf".equalsIgnoreCase(fileExtension))
			return "image/vasa"; // .mcf
		if ("mcf".equalsIgnoreCase(fileExtension))
			return "text/mcf"; // .mcf
		if ("mcp".equalsIgnoreCase(fileExtension))
			return "application/netmc"; // .mcp
		if ("me".equalsIgnoreCase(fileExtension))
			return "application/x-troff-me"; // .me
		if ("mht".equalsIgnoreCase(fileExtension))
			return "message/rfc822"; // .mht
		if ("mhtml".equalsIgnoreCase(fileExtension))
			return "message/rfc822"; // .mhtml
		// "mid" has six tests and "midi" has six more with the same types in the same order; in
		// both cases the first one wins, giving application/x-midi.
		if ("mid".equalsIgnoreCase(fileExtension))
			return "application/x-midi"; // .mid
		if ("mid".equalsIgnoreCase(fileExtension))
			return "audio/midi"; // .mid
		if ("mid".equalsIgnoreCase(fileExtension))
			return "audio/x-mid"; // .mid
		if ("mid".equalsIgnoreCase(fileExtension))
			return "audio/x-midi"; // .mid
		if ("mid".equalsIgnoreCase(fileExtension))
			return "music/crescendo"; // .mid
		if ("mid".equalsIgnoreCase(fileExtension))
			return "x-music/x-midi"; // .mid
		if ("midi".equalsIgnoreCase(fileExtension))
			return "application/x-midi"; // .midi
		if ("midi".equalsIgnoreCase(fileExtension))
			return "audio/midi"; // .midi
		if ("midi".equalsIgnoreCase(fileExtension))
			return "audio/x-mid"; // .midi
		if ("midi".equalsIgnoreCase(fileExtension))
			return "audio/x-midi"; // .midi
		if ("midi".equalsIgnoreCase(fileExtension))
			return "music/crescendo"; // .midi
		if ("midi".equalsIgnoreCase(fileExtension))
			return "x-music/x-midi"; // .midi
		if ("mif".equalsIgnoreCase(fileExtension))
			return "application/x-frame"; // .mif
		if ("mif".equalsIgnoreCase(fileExtension))
			return "application/x-mif"; // .mif
		if ("mime".equalsIgnoreCase(fileExtension))
			return "message/rfc822"; // .mime
		if ("mime".equalsIgnoreCase(fileExtension))
			return "www/mime"; // .mime
		if ("mjf".equalsIgnoreCase(fileExtension))
			return "audio/x-vnd.audioexplosion.mjuicemediafile"; // .mjf
		if ("mjpg".equalsIgnoreCase(fileExtension))
			return "video/x-motion-jpeg"; // .mjpg
		if ("mm".equalsIgnoreCase(fileExtension))
			return "application/base64"; // .mm
		if ("mm".equalsIgnoreCase(fileExtension))
			return "application/x-meme"; // .mm
		if ("mme".equalsIgnoreCase(fileExtension))
			return "application/base64"; // .mme
		if ("mod".equalsIgnoreCase(fileExtension))
			return "audio/mod"; // .mod
		if ("mod".equalsIgnoreCase(fileExtension))
			return "audio/x-mod"; // .mod
		if ("moov".equalsIgnoreCase(fileExtension))
			return "video/quicktime"; // .moov
		if ("mov".equalsIgnoreCase(fileExtension))
			return "video/quicktime"; // .mov
		if ("movie".equalsIgnoreCase(fileExtension))
			return "video/x-sgi-movie"; // .movie
		if ("mp2".equalsIgnoreCase(fileExtension))
			return "audio/mpeg"; // .mp2
		if ("mp2".equalsIgnoreCase(fileExtension))
			return "audio/x-mpeg"; // .mp2
		if ("mp2".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .mp2
		if ("mp2".equalsIgnoreCase(fileExtension))
			return "video/x-mpeg"; // .mp2
		if ("mp2".equalsIgnoreCase(fileExtension))
			return "video/x-mpeq2a"; // .mp2
		// "mp3" gives audio/mpeg3 from the first of its four tests.
		if ("mp3".equalsIgnoreCase(fileExtension))
			return "audio/mpeg3"; // .mp3
		if ("mp3".equalsIgnoreCase(fileExtension))
			return "audio/x-mpeg-3"; // .mp3
		if ("mp3".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .mp3
		if ("mp3".equalsIgnoreCase(fileExtension))
			return "video/x-mpeg"; // .mp3
		if ("mpa".equalsIgnoreCase(fileExtension))
			return "audio/mpeg"; // .mpa
		if ("mpa".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .mpa
		if ("mpc".equalsIgnoreCase(fileExtension))
			return "application/x-project"; // .mpc
		if ("mpe".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .mpe
		// "mpeg" gives video/mpeg, while "mpg" just below gives audio/mpeg from its first test, so
		// these two spellings differ in their top-level type.
		if ("mpeg".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .mpeg
		if ("mpg".equalsIgnoreCase(fileExtension))
			return "audio/mpeg"; // .mpg
		if ("mpg".equalsIgnoreCase(fileExtension))
			return "video/mpeg"; // .mpg
		if ("mpga".equalsIgnoreCase(fileExtension))
			return "audio/mpeg"; // .mpga
		if ("mpp".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-project"; // .mpp
		if ("mpt".equalsIgnoreCase(fileExtension))
			return "application/x-project"; // .mpt
		if ("mpv".equalsIgnoreCase(fileExtension))
			return "application/x-project"; // .mpv
		if ("mpx".equalsIgnoreCase(fileExtension))
			return "application/x-project"; // .mpx
		if ("mrc".equalsIgnoreCase(fileExtension))
			return "application/marc"; // .mrc
		if ("ms".equalsIgnoreCase(fileExtension))
			return "application/x-troff-ms"; // .ms
		if ("mv".equalsIgnoreCase(fileExtension))
			return "video/x-sgi-movie"; // .mv
		if ("my".equalsIgnoreCase(fileExtension))
			return "audio/make"; // .my
		if ("mzz".equalsIgnoreCase(fileExtension))
			return "application/x-vnd.audioexplosion.mzz"; // .mzz
		if ("nap".equalsIgnoreCase(fileExtension))
			return "image/naplps"; // .nap
		if ("naplps".equalsIgnoreCase(fileExtension))
			return "image/naplps"; // .naplps
		if ("nc".equalsIgnoreCase(fileExtension))
			return "application/x-netcdf"; // .nc
		if ("ncm".equalsIgnoreCase(fileExtension))
			return "application/vnd.nokia.configuration-message"; // .ncm
		if ("nif".equalsIgnoreCase(fileExtension))
			return "image/x-niff"; // .nif
		if ("niff".equalsIgnoreCase(fileExtension))
			return "image/x-niff"; // .niff
		if ("nix".equalsIgnoreCase(fileExtension))
			return "application/x-mix-transfer"; // .nix
		if ("nsc".equalsIgnoreCase(fileExtension))
			return "application/x-conference"; // .nsc
		if ("nvd".equalsIgnoreCase(fileExtension))
			return "application/x-navidoc"; // .nvd
		if ("o".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .o
		if ("oda".equalsIgnoreCase(fileExtension))
			return "application/oda"; // .oda
		if ("omc".equalsIgnoreCase(fileExtension))
			return "application/x-omc"; // .omc
		if ("omcd".equalsIgnoreCase(fileExtension))
			return "application/x-omcdatamaker"; // .omcd
		if ("omcr".equalsIgnoreCase(fileExtension))
			return "application/x-omcregerator"; // .omcr
		if ("p".equalsIgnoreCase(fileExtension))
			return "text/x-pascal"; // .p
		if ("p10".equalsIgnoreCase(fileExtension))
			return "application/pkcs10"; // .p10
		if ("p10".equalsIgnoreCase(fileExtension))
			return "application/x-pkcs10"; // .p10
		if ("p12".equalsIgnoreCase(fileExtension))
			return "application/pkcs-12"; // .p12
		if ("p12".equalsIgnoreCase(fileExtension))
			return "application/x-pkcs12"; // .p12
		if ("p7a".equalsIgnoreCase(fileExtension))
			return "application/x-pkcs7-signature"; // .p7a
		if ("p7c".equalsIgnoreCase(fileExtension))
			return "application/pkcs7-mime"; // .p7c
		if ("p7c".equalsIgnoreCase(fileExtension))
			return "application/x-pkcs7-mime"; // .p7c
		if ("p7m".equalsIgnoreCase(fileExtension))
			return "application/pkcs7-mime"; // .p7m
		if ("p7m".equalsIgnoreCase(fileExtension))
			return "application/x-pkcs7-mime"; // .p7m
		if ("p7r".equalsIgnoreCase(fileExtension))
			return "application/x-pkcs7-certreqresp"; // .p7r
		if ("p7s".equalsIgnoreCase(fileExtension))
			return "application/pkcs7-signature"; // .p7s
		if ("part".equalsIgnoreCase(fileExtension))
			return "application/pro_eng"; // .part
		if ("pas".equalsIgnoreCase(fileExtension))
			return "text/pascal"; // .pas
		if ("pbm".equalsIgnoreCase(fileExtension))
			return "image/x-portable-bitmap"; // .pbm
		if ("pcl".equalsIgnoreCase(fileExtension))
			return "application/vnd.hp-pcl"; // .pcl
		if ("pcl".equalsIgnoreCase(fileExtension))
			return "application/x-pcl"; // .pcl
		if ("pct".equalsIgnoreCase(fileExtension))
			return "image/x-pict"; // .pct
		if ("pcx".equalsIgnoreCase(fileExtension))
			return "image/x-pcx"; // .pcx
		if ("pdb".equalsIgnoreCase(fileExtension))
			return "chemical/x-pdb"; // .pdb
		// "pdf" has a single test and yields application/pdf for any letter case.
		if ("pdf".equalsIgnoreCase(fileExtension))
			return "application/pdf"; // .pdf
		if ("pfunk".equalsIgnoreCase(fileExtension))
			return "audio/make"; // .pfunk
		if ("pfunk".equalsIgnoreCase(fileExtension))
			return "audio/make.my.funk"; // .pfunk
		if ("pgm".equalsIgnoreCase(fileExtension))
			return "image/x-portable-graymap"; // .pgm
		if ("pgm".equalsIgnoreCase(fileExtension))
			return "image/x-portable-greymap"; // .pgm
		if ("pic".equalsIgnoreCase(fileExtension))
			return "image/pict"; // .pic
		if ("pict".equalsIgnoreCase(fileExtension))
			return "image/pict"; // .pict
		if ("pkg".equalsIgnoreCase(fileExtension))
			return "application/x-newton-compatible-pkg"; // .pkg
		if ("pko".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-pki.pko"; // .pko
		// "pl" gives text/plain from its first test, and "pm" below gives image/x-xpixmap from its
		// first, so neither returns the perl script types listed after them.
		if ("pl".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .pl
		if ("pl".equalsIgnoreCase(fileExtension))
			return "text/x-script.perl"; // .pl
		if ("plx".equalsIgnoreCase(fileExtension))
			return "application/x-pixclscript"; // .plx
		if ("pm".equalsIgnoreCase(fileExtension))
			return "image/x-xpixmap"; // .pm
		if ("pm".equalsIgnoreCase(fileExtension))
			return "text/x-script.perl-module"; // .pm
		if ("pm4".equalsIgnoreCase(fileExtension))
			return "application/x-pagemaker"; // .pm4
		if ("pm5".equalsIgnoreCase(fileExtension))
			return "application/x-pagemaker"; // .pm5
		// "png" has a single test giving image/png; "x-png" near the end maps to the same type.
		if ("png".equalsIgnoreCase(fileExtension))
			return "image/png"; // .png
		if ("pnm".equalsIgnoreCase(fileExtension))
			return "application/x-portable-anymap"; // .pnm
		if ("pnm".equalsIgnoreCase(fileExtension))
			return "image/x-portable-anymap"; // .pnm
		if ("pot".equalsIgnoreCase(fileExtension))
			return "application/mspowerpoint"; // .pot
		if ("pot".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-powerpoint"; // .pot
		if ("pov".equalsIgnoreCase(fileExtension))
			return "model/x-pov"; // .pov
		if ("ppa".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-powerpoint"; // .ppa
		if ("ppm".equalsIgnoreCase(fileExtension))
			return "image/x-portable-pixmap"; // .ppm
		if ("pps".equalsIgnoreCase(fileExtension))
			return "application/mspowerpoint"; // .pps
		if ("pps".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-powerpoint"; // .pps
		// "ppt" has four tests and the first gives application/mspowerpoint, as do "pot" and "pps"
		// from their first tests.
		if ("ppt".equalsIgnoreCase(fileExtension))
			return "application/mspowerpoint"; // .ppt
		if ("ppt".equalsIgnoreCase(fileExtension))
			return "application/powerpoint"; // .ppt
		if ("ppt".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-powerpoint"; // .ppt
		if ("ppt".equalsIgnoreCase(fileExtension))
			return "application/x-mspowerpoint"; // .ppt
		if ("ppz".equalsIgnoreCase(fileExtension))
			return "application/mspowerpoint"; // .ppz
		if ("pre".equalsIgnoreCase(fileExtension))
			return "application/x-freelance"; // .pre
		if ("prt".equalsIgnoreCase(fileExtension))
			return "application/pro_eng"; // .prt
		if ("ps".equalsIgnoreCase(fileExtension))
			return "application/postscript"; // .ps
		if ("psd".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .psd
		if ("pvu".equalsIgnoreCase(fileExtension))
			return "paleovu/x-pv"; // .pvu
		if ("pwz".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-powerpoint"; // .pwz
		if ("py".equalsIgnoreCase(fileExtension))
			return "text/x-script.phyton"; // .py
		if ("pyc".equalsIgnoreCase(fileExtension))
			return "applicaiton/x-bytecode.python"; // .pyc
		if ("qcp".equalsIgnoreCase(fileExtension))
			return "audio/vnd.qcelp"; // .qcp
		if ("qd3".equalsIgnoreCase(fileExtension))
			return "x-world/x-3dmf"; // .qd3
		if ("qd3d".equalsIgnoreCase(fileExtension))
			return "x-world/x-3dmf"; // .qd3d
		if ("qif".equalsIgnoreCase(fileExtension))
			return "image/x-quicktime"; // .qif
		if ("qt".equalsIgnoreCase(fileExtension))
			return "video/quicktime"; // .qt
		if ("qtc".equalsIgnoreCase(fileExtension))
			return "video/x-qtc"; // .qtc
		if ("qti".equalsIgnoreCase(fileExtension))
			return "image/x-quicktime"; // .qti
		if ("qtif".equalsIgnoreCase(fileExtension))
			return "image/x-quicktime"; // .qtif
		if ("ra".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio"; // .ra
		if ("ra".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio-plugin"; // .ra
		if ("ra".equalsIgnoreCase(fileExtension))
			return "audio/x-realaudio"; // .ra
		if ("ram".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio"; // .ram
		if ("ras".equalsIgnoreCase(fileExtension))
			return "application/x-cmu-raster"; // .ras
		if ("ras".equalsIgnoreCase(fileExtension))
			return "image/cmu-raster"; // .ras
		if ("ras".equalsIgnoreCase(fileExtension))
			return "image/x-cmu-raster"; // .ras
		if ("rast".equalsIgnoreCase(fileExtension))
			return "image/cmu-raster"; // .rast
		if ("rexx".equalsIgnoreCase(fileExtension))
			return "text/x-script.rexx"; // .rexx
		if ("rf".equalsIgnoreCase(fileExtension))
			return "image/vnd.rn-realflash"; // .rf
		if ("rgb".equalsIgnoreCase(fileExtension))
			return "image/x-rgb"; // .rgb
		if ("rm".equalsIgnoreCase(fileExtension))
			return "application/vnd.rn-realmedia"; // .rm
		if ("rm".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio"; // .rm
		if ("rmi".equalsIgnoreCase(fileExtension))
			return "audio/mid"; // .rmi
		if ("rmm".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio"; // .rmm
		if ("rmp".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio"; // .rmp
		if ("rmp".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio-plugin"; // .rmp
		if ("rng".equalsIgnoreCase(fileExtension))
			return "application/ringing-tones"; // .rng
		if ("rng".equalsIgnoreCase(fileExtension))
			return "application/vnd.nokia.ringing-tone"; // .rng
		if ("rnx".equalsIgnoreCase(fileExtension))
			return "application/vnd.rn-realplayer"; // .rnx
		if ("roff".equalsIgnoreCase(fileExtension))
			return "application/x-troff"; // .roff
		if ("rp".equalsIgnoreCase(fileExtension))
			return "image/vnd.rn-realpix"; // .rp
		if ("rpm".equalsIgnoreCase(fileExtension))
			return "audio/x-pn-realaudio-plugin"; // .rpm
		if ("rt".equalsIgnoreCase(fileExtension))
			return "text/richtext"; // .rt
		if ("rt".equalsIgnoreCase(fileExtension))
			return "text/vnd.rn-realtext"; // .rt
		// "rtf" gives application/rtf from its first test, and "rtx" below does too; "rt" above
		// gives text/richtext.
		if ("rtf".equalsIgnoreCase(fileExtension))
			return "application/rtf"; // .rtf
		if ("rtf".equalsIgnoreCase(fileExtension))
			return "application/x-rtf"; // .rtf
		if ("rtf".equalsIgnoreCase(fileExtension))
			return "text/richtext"; // .rtf
		if ("rtx".equalsIgnoreCase(fileExtension))
			return "application/rtf"; // .rtx
		if ("rtx".equalsIgnoreCase(fileExtension))
			return "text/richtext"; // .rtx
		if ("rv".equalsIgnoreCase(fileExtension))
			return "video/vnd.rn-realvideo"; // .rv
		if ("s".equalsIgnoreCase(fileExtension))
			return "text/x-asm"; // .s
		if ("s3m".equalsIgnoreCase(fileExtension))
			return "audio/s3m"; // .s3m
		if ("saveme".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .saveme
		if ("sbk".equalsIgnoreCase(fileExtension))
			return "application/x-tbook"; // .sbk
		// "scm" has four tests covering unrelated formats; the first one sets the result, so
		// callers get application/x-lotusscreencam.
		if ("scm".equalsIgnoreCase(fileExtension))
			return "application/x-lotusscreencam"; // .scm
		if ("scm".equalsIgnoreCase(fileExtension))
			return "text/x-script.guile"; // .scm
		if ("scm".equalsIgnoreCase(fileExtension))
			return "text/x-script.scheme"; // .scm
		if ("scm".equalsIgnoreCase(fileExtension))
			return "video/x-scm"; // .scm
		if ("sdml".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .sdml
		if ("sdp".equalsIgnoreCase(fileExtension))
			return "application/sdp"; // .sdp
		if ("sdp".equalsIgnoreCase(fileExtension))
			return "application/x-sdp"; // .sdp
		if ("sdr".equalsIgnoreCase(fileExtension))
			return "application/sounder"; // .sdr
		if ("sea".equalsIgnoreCase(fileExtension))
			return "application/sea"; // .sea
		if ("sea".equalsIgnoreCase(fileExtension))
			return "application/x-sea"; // .sea
		if ("set".equalsIgnoreCase(fileExtension))
			return "application/set"; // .set
		if ("sgm".equalsIgnoreCase(fileExtension))
			return "text/sgml"; // .sgm
		if ("sgm".equalsIgnoreCase(fileExtension))
			return "text/x-sgml"; // .sgm
		if ("sgml".equalsIgnoreCase(fileExtension))
			return "text/sgml"; // .sgml
		if ("sgml".equalsIgnoreCase(fileExtension))
			return "text/x-sgml"; // .sgml
		// "sh" has four tests; the first gives application/x-bsh, the same type that "shar" gets
		// from its first test below.
		if ("sh".equalsIgnoreCase(fileExtension))
			return "application/x-bsh"; // .sh
		if ("sh".equalsIgnoreCase(fileExtension))
			return "application/x-sh"; // .sh
		if ("sh".equalsIgnoreCase(fileExtension))
			return "application/x-shar"; // .sh
		if ("sh".equalsIgnoreCase(fileExtension))
			return "text/x-script.sh"; // .sh
		if ("shar".equalsIgnoreCase(fileExtension))
			return "application/x-bsh"; // .shar
		if ("shar".equalsIgnoreCase(fileExtension))
			return "application/x-shar"; // .shar
		if ("shtml".equalsIgnoreCase(fileExtension))
			return "text/html"; // .shtml
		if ("shtml".equalsIgnoreCase(fileExtension))
			return "text/x-server-parsed-html"; // .shtml
		if ("sid".equalsIgnoreCase(fileExtension))
			return "audio/x-psid"; // .sid
		if ("sit".equalsIgnoreCase(fileExtension))
			return "application/x-sit"; // .sit
		if ("sit".equalsIgnoreCase(fileExtension))
			return "application/x-stuffit"; // .sit
		if ("skd".equalsIgnoreCase(fileExtension))
			return "application/x-koan"; // .skd
		if ("skm".equalsIgnoreCase(fileExtension))
			return "application/x-koan"; // .skm
		if ("skp".equalsIgnoreCase(fileExtension))
			return "application/x-koan"; // .skp
		if ("skt".equalsIgnoreCase(fileExtension))
			return "application/x-koan"; // .skt
		if ("sl".equalsIgnoreCase(fileExtension))
			return "application/x-seelogo"; // .sl
		if ("smi".equalsIgnoreCase(fileExtension))
			return "application/smil"; // .smi
		if ("smil".equalsIgnoreCase(fileExtension))
			return "application/smil"; // .smil
		if ("snd".equalsIgnoreCase(fileExtension))
			return "audio/basic"; // .snd
		if ("snd".equalsIgnoreCase(fileExtension))
			return "audio/x-adpcm"; // .snd
		if ("sol".equalsIgnoreCase(fileExtension))
			return "application/solids"; // .sol
		if ("spc".equalsIgnoreCase(fileExtension))
			return "application/x-pkcs7-certificates"; // .spc
		if ("spc".equalsIgnoreCase(fileExtension))
			return "text/x-speech"; // .spc
		if ("spl".equalsIgnoreCase(fileExtension))
			return "application/futuresplash"; // .spl
		if ("spr".equalsIgnoreCase(fileExtension))
			return "application/x-sprite"; // .spr
		if ("sprite".equalsIgnoreCase(fileExtension))
			return "application/x-sprite"; // .sprite
		if ("src".equalsIgnoreCase(fileExtension))
			return "application/x-wais-source"; // .src
		if ("ssi".equalsIgnoreCase(fileExtension))
			return "text/x-server-parsed-html"; // .ssi
		if ("ssm".equalsIgnoreCase(fileExtension))
			return "application/streamingmedia"; // .ssm
		if ("sst".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-pki.certstore"; // .sst
		if ("step".equalsIgnoreCase(fileExtension))
			return "application/step"; // .step
		if ("stl".equalsIgnoreCase(fileExtension))
			return "application/sla"; // .stl
		if ("stl".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-pki.stl"; // .stl
		if ("stl".equalsIgnoreCase(fileExtension))
			return "application/x-navistyle"; // .stl
		if ("stp".equalsIgnoreCase(fileExtension))
			return "application/step"; // .stp
		if ("sv4cpio".equalsIgnoreCase(fileExtension))
			return "application/x-sv4cpio"; // .sv4cpio
		if ("sv4crc".equalsIgnoreCase(fileExtension))
			return "application/x-sv4crc"; // .sv4crc
		if ("svf".equalsIgnoreCase(fileExtension))
			return "image/vnd.dwg"; // .svf
		if ("svf".equalsIgnoreCase(fileExtension))
			return "image/x-dwg"; // .svf
		if ("svr".equalsIgnoreCase(fileExtension))
			return "application/x-world"; // .svr
		if ("svr".equalsIgnoreCase(fileExtension))
			return "x-world/x-svr"; // .svr
		// "svg" sits after "svr" rather than before it, which does not affect its result because
		// no other test names "svg".
		if ("svg".equalsIgnoreCase(fileExtension))
			return "image/svg+xml"; // .svg
		if ("swf".equalsIgnoreCase(fileExtension))
			return "application/x-shockwave-flash"; // .swf
		if ("t".equalsIgnoreCase(fileExtension))
			return "application/x-troff"; // .t
		if ("talk".equalsIgnoreCase(fileExtension))
			return "text/x-speech"; // .talk
		// "tar" yields application/x-tar. A double suffix such as "tar.gz" matches nothing and
		// falls through to application/octet-stream, so callers must pass only the last suffix
		// ("gz").
		if ("tar".equalsIgnoreCase(fileExtension))
			return "application/x-tar"; // .tar
		if ("tbk".equalsIgnoreCase(fileExtension))
			return "application/toolbook"; // .tbk
		if ("tbk".equalsIgnoreCase(fileExtension))
			return "application/x-tbook"; // .tbk
		if ("tcl".equalsIgnoreCase(fileExtension))
			return "application/x-tcl"; // .tcl
		if ("tcl".equalsIgnoreCase(fileExtension))
			return "text/x-script.tcl"; // .tcl
		if ("tcsh".equalsIgnoreCase(fileExtension))
			return "text/x-script.tcsh"; // .tcsh
		if ("tex".equalsIgnoreCase(fileExtension))
			return "application/x-tex"; // .tex
		if ("texi".equalsIgnoreCase(fileExtension))
			return "application/x-texinfo"; // .texi
		if ("texinfo".equalsIgnoreCase(fileExtension))
			return "application/x-texinfo"; // .texinfo
		// "text" gives application/plain from its first test, while "txt" below gives text/plain,
		// so the two extensions do not share a type.
		if ("text".equalsIgnoreCase(fileExtension))
			return "application/plain"; // .text
		if ("text".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .text
		// "tgz" gives application/gnutar from its first test; "gz" alone gives
		// application/x-compressed.
		if ("tgz".equalsIgnoreCase(fileExtension))
			return "application/gnutar"; // .tgz
		if ("tgz".equalsIgnoreCase(fileExtension))
			return "application/x-compressed"; // .tgz
		// "tif" and "tiff" both give image/tiff from their first tests.
		if ("tif".equalsIgnoreCase(fileExtension))
			return "image/tiff"; // .tif
		if ("tif".equalsIgnoreCase(fileExtension))
			return "image/x-tiff"; // .tif
		if ("tiff".equalsIgnoreCase(fileExtension))
			return "image/tiff"; // .tiff
		if ("tiff".equalsIgnoreCase(fileExtension))
			return "image/x-tiff"; // .tiff
		if ("tr".equalsIgnoreCase(fileExtension))
			return "application/x-troff"; // .tr
		if ("tsi".equalsIgnoreCase(fileExtension))
			return "audio/tsp-audio"; // .tsi
		if ("tsp".equalsIgnoreCase(fileExtension))
			return "application/dsptype"; // .tsp
		if ("tsp".equalsIgnoreCase(fileExtension))
			return "audio/tsplayer"; // .tsp
		if ("tsv".equalsIgnoreCase(fileExtension))
			return "text/tab-separated-values"; // .tsv
		if ("turbot".equalsIgnoreCase(fileExtension))
			return "image/florian"; // .turbot
		if ("txt".equalsIgnoreCase(fileExtension))
			return "text/plain"; // .txt
		if ("uil".equalsIgnoreCase(fileExtension))
			return "text/x-uil"; // .uil
		if ("uni".equalsIgnoreCase(fileExtension))
			return "text/uri-list"; // .uni
		if ("unis".equalsIgnoreCase(fileExtension))
			return "text/uri-list"; // .unis
		if ("unv".equalsIgnoreCase(fileExtension))
			return "application/i-deas"; // .unv
		if ("uri".equalsIgnoreCase(fileExtension))
			return "text/uri-list"; // .uri
		if ("uris".equalsIgnoreCase(fileExtension))
			return "text/uri-list"; // .uris
		if ("ustar".equalsIgnoreCase(fileExtension))
			return "application/x-ustar"; // .ustar
		if ("ustar".equalsIgnoreCase(fileExtension))
			return "multipart/x-ustar"; // .ustar
		if ("uu".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .uu
		if ("uu".equalsIgnoreCase(fileExtension))
			return "text/x-uuencode"; // .uu
		if ("uue".equalsIgnoreCase(fileExtension))
			return "text/x-uuencode"; // .uue
		if ("vcd".equalsIgnoreCase(fileExtension))
			return "application/x-cdlink"; // .vcd
		if ("vcs".equalsIgnoreCase(fileExtension))
			return "text/x-vcalendar"; // .vcs
		if ("vda".equalsIgnoreCase(fileExtension))
			return "application/vda"; // .vda
		if ("vdo".equalsIgnoreCase(fileExtension))
			return "video/vdo"; // .vdo
		if ("vew".equalsIgnoreCase(fileExtension))
			return "application/groupwise"; // .vew
		if ("viv".equalsIgnoreCase(fileExtension))
			return "video/vivo"; // .viv
		if ("viv".equalsIgnoreCase(fileExtension))
			return "video/vnd.vivo"; // .viv
		if ("vivo".equalsIgnoreCase(fileExtension))
			return "video/vivo"; // .vivo
		if ("vivo".equalsIgnoreCase(fileExtension))
			return "video/vnd.vivo"; // .vivo
		if ("vmd".equalsIgnoreCase(fileExtension))
			return "application/vocaltec-media-desc"; // .vmd
		if ("vmf".equalsIgnoreCase(fileExtension))
			return "application/vocaltec-media-file"; // .vmf
		if ("voc".equalsIgnoreCase(fileExtension))
			return "audio/voc"; // .voc
		if ("voc".equalsIgnoreCase(fileExtension))
			return "audio/x-voc"; // .voc
		if ("vos".equalsIgnoreCase(fileExtension))
			return "video/vosaic"; // .vos
		if ("vox".equalsIgnoreCase(fileExtension))
			return "audio/voxware"; // .vox
		if ("vqe".equalsIgnoreCase(fileExtension))
			return "audio/x-twinvq-plugin"; // .vqe
		if ("vqf".equalsIgnoreCase(fileExtension))
			return "audio/x-twinvq"; // .vqf
		if ("vql".equalsIgnoreCase(fileExtension))
			return "audio/x-twinvq-plugin"; // .vql
		if ("vrml".equalsIgnoreCase(fileExtension))
			return "application/x-vrml"; // .vrml
		if ("vrml".equalsIgnoreCase(fileExtension))
			return "model/vrml"; // .vrml
		if ("vrml".equalsIgnoreCase(fileExtension))
			return "x-world/x-vrml"; // .vrml
		if ("vrt".equalsIgnoreCase(fileExtension))
			return "x-world/x-vrt"; // .vrt
		if ("vsd".equalsIgnoreCase(fileExtension))
			return "application/x-visio"; // .vsd
		if ("vst".equalsIgnoreCase(fileExtension))
			return "application/x-visio"; // .vst
		if ("vsw".equalsIgnoreCase(fileExtension))
			return "application/x-visio"; // .vsw
		if ("w60".equalsIgnoreCase(fileExtension))
			return "application/wordperfect6.0"; // .w60
		if ("w61".equalsIgnoreCase(fileExtension))
			return "application/wordperfect6.1"; // .w61
		if ("w6w".equalsIgnoreCase(fileExtension))
			return "application/msword"; // .w6w
		// "wav" gives audio/wav from the first of its two tests.
		if ("wav".equalsIgnoreCase(fileExtension))
			return "audio/wav"; // .wav
		if ("wav".equalsIgnoreCase(fileExtension))
			return "audio/x-wav"; // .wav
		if ("wb1".equalsIgnoreCase(fileExtension))
			return "application/x-qpro"; // .wb1
		if ("wbmp".equalsIgnoreCase(fileExtension))
			return "image/vnd.wap.wbmp"; // .wbmp
		if ("web".equalsIgnoreCase(fileExtension))
			return "application/vnd.xara"; // .web
		if ("wiz".equalsIgnoreCase(fileExtension))
			return "application/msword"; // .wiz
		if ("wk1".equalsIgnoreCase(fileExtension))
			return "application/x-123"; // .wk1
		if ("wmf".equalsIgnoreCase(fileExtension))
			return "windows/metafile"; // .wmf
		if ("wml".equalsIgnoreCase(fileExtension))
			return "text/vnd.wap.wml"; // .wml
		if ("wmlc".equalsIgnoreCase(fileExtension))
			return "application/vnd.wap.wmlc"; // .wmlc
		if ("wmls".equalsIgnoreCase(fileExtension))
			return "text/vnd.wap.wmlscript"; // .wmls
		if ("wmlsc".equalsIgnoreCase(fileExtension))
			return "application/vnd.wap.wmlscriptc"; // .wmlsc
		if ("word".equalsIgnoreCase(fileExtension))
			return "application/msword"; // .word
		if ("wp".equalsIgnoreCase(fileExtension))
			return "application/wordperfect"; // .wp
		if ("wp5".equalsIgnoreCase(fileExtension))
			return "application/wordperfect"; // .wp5
		if ("wp5".equalsIgnoreCase(fileExtension))
			return "application/wordperfect6.0"; // .wp5
		if ("wp6".equalsIgnoreCase(fileExtension))
			return "application/wordperfect"; // .wp6
		if ("wpd".equalsIgnoreCase(fileExtension))
			return "application/wordperfect"; // .wpd
		if ("wpd".equalsIgnoreCase(fileExtension))
			return "application/x-wpwin"; // .wpd
		if ("wq1".equalsIgnoreCase(fileExtension))
			return "application/x-lotus"; // .wq1
		if ("wri".equalsIgnoreCase(fileExtension))
			return "application/mswrite"; // .wri
		if ("wri".equalsIgnoreCase(fileExtension))
			return "application/x-wri"; // .wri
		// "wrl" gives application/x-world from its first test, while "vrml" above gives
		// application/x-vrml and "wrz" below gives model/vrml.
		if ("wrl".equalsIgnoreCase(fileExtension))
			return "application/x-world"; // .wrl
		if ("wrl".equalsIgnoreCase(fileExtension))
			return "model/vrml"; // .wrl
		if ("wrl".equalsIgnoreCase(fileExtension))
			return "x-world/x-vrml"; // .wrl
		if ("wrz".equalsIgnoreCase(fileExtension))
			return "model/vrml"; // .wrz
		if ("wrz".equalsIgnoreCase(fileExtension))
			return "x-world/x-vrml"; // .wrz
		if ("wsc".equalsIgnoreCase(fileExtension))
			return "text/scriplet"; // .wsc
		if ("wsrc".equalsIgnoreCase(fileExtension))
			return "application/x-wais-source"; // .wsrc
		if ("wtk".equalsIgnoreCase(fileExtension))
			return "application/x-wintalk"; // .wtk
		if ("xbm".equalsIgnoreCase(fileExtension))
			return "image/x-xbitmap"; // .xbm
		if ("xbm".equalsIgnoreCase(fileExtension))
			return "image/x-xbm"; // .xbm
		if ("xbm".equalsIgnoreCase(fileExtension))
			return "image/xbm"; // .xbm
		if ("xdr".equalsIgnoreCase(fileExtension))
			return "video/x-amt-demorun"; // .xdr
		if ("xgz".equalsIgnoreCase(fileExtension))
			return "xgl/drawing"; // .xgz
		if ("xif".equalsIgnoreCase(fileExtension))
			return "image/vnd.xiff"; // .xif
		// "xl" is a separate literal from "xla", "xls" and the rest; equalsIgnoreCase compares the
		// whole string, so none of them match a shorter prefix.
		if ("xl".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xl
		if ("xla".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xla
		if ("xla".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xla
		if ("xla".equalsIgnoreCase(fileExtension))
			return "application/x-msexcel"; // .xla
		if ("xlb".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xlb
		if ("xlb".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-excel"; // .xlb
		if ("xlb".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xlb
		if ("xlc".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xlc
		if ("xlc".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-excel"; // .xlc
		if ("xlc".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xlc
		if ("xld".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xld
		if ("xld".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xld
		if ("xlk".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xlk
		if ("xlk".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xlk
		if ("xll".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xll
		if ("xll".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-excel"; // .xll
		if ("xll".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xll
		if ("xlm".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xlm
		if ("xlm".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-excel"; // .xlm
		if ("xlm".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xlm
		// "xls" has four tests and the first gives application/excel; the other Excel extensions
		// "xla", "xlb", "xlc", "xld", "xlk", "xll", "xlm", "xlt", "xlv" and "xlw" also get
		// application/excel from their first tests.
		if ("xls".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xls
		if ("xls".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-excel"; // .xls
		if ("xls".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xls
		if ("xls".equalsIgnoreCase(fileExtension))
			return "application/x-msexcel"; // .xls
		if ("xlt".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xlt
		if ("xlt".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xlt
		if ("xlv".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xlv
		if ("xlv".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xlv
		if ("xlw".equalsIgnoreCase(fileExtension))
			return "application/excel"; // .xlw
		if ("xlw".equalsIgnoreCase(fileExtension))
			return "application/vnd.ms-excel"; // .xlw
		if ("xlw".equalsIgnoreCase(fileExtension))
			return "application/x-excel"; // .xlw
		if ("xlw".equalsIgnoreCase(fileExtension))
			return "application/x-msexcel"; // .xlw
		if ("xm".equalsIgnoreCase(fileExtension))
			return "audio/xm"; // .xm
		// "xml" gives application/xml from its first test.
		if ("xml".equalsIgnoreCase(fileExtension))
			return "application/xml"; // .xml
		if ("xml".equalsIgnoreCase(fileExtension))
			return "text/xml"; // .xml
		if ("xmz".equalsIgnoreCase(fileExtension))
			return "xgl/movie"; // .xmz
		if ("xpix".equalsIgnoreCase(fileExtension))
			return "application/x-vnd.ls-xpix"; // .xpix
		if ("xpm".equalsIgnoreCase(fileExtension))
			return "image/x-xpixmap"; // .xpm
		if ("xpm".equalsIgnoreCase(fileExtension))
			return "image/xpm"; // .xpm
		// "x-png" is compared as a whole, hyphen included, so it neither matches nor is matched by
		// "png".
		if ("x-png".equalsIgnoreCase(fileExtension))
			return "image/png"; // .x-png
		if ("xsr".equalsIgnoreCase(fileExtension))
			return "video/x-amt-showrun"; // .xsr
		if ("xwd".equalsIgnoreCase(fileExtension))
			return "image/x-xwd"; // .xwd
		if ("xwd".equalsIgnoreCase(fileExtension))
			return "image/x-xwindowdump"; // .xwd
		if ("xyz".equalsIgnoreCase(fileExtension))
			return "chemical/x-pdb"; // .xyz
		// Because case is ignored, "Z" and "z" both give application/x-compress, the first of the
		// two tests.
		if ("z".equalsIgnoreCase(fileExtension))
			return "application/x-compress"; // .z
		if ("z".equalsIgnoreCase(fileExtension))
			return "application/x-compressed"; // .z
		// "zip" has four tests and the first gives application/x-compressed, so callers receive
		// that type for "zip" files.
		if ("zip".equalsIgnoreCase(fileExtension))
			return "application/x-compressed"; // .zip
		if ("zip".equalsIgnoreCase(fileExtension))
			return "application/x-zip-compressed"; // .zip
		if ("zip".equalsIgnoreCase(fileExtension))
			return "application/zip"; // .zip
		if ("zip".equalsIgnoreCase(fileExtension))
			return "multipart/x-zip"; // .zip
		if ("zoo".equalsIgnoreCase(fileExtension))
			return "application/octet-stream"; // .zoo
		// This test ends the alphabetical run; the checks that follow are outside that ordering,
		// which has no effect on results because each extension they name appears nowhere above.
		if ("zsh".equalsIgnoreCase(fileExtension))
			return "text/x-script.zsh"; // .zsh
		
		// "woff" and "woff2" are separate whole-string literals, so "woff" does not match "woff2"
		// and each gets its own type. Any input that passes both tests falls through to the
		// catch-all return.
		if ("woff".equalsIgnoreCase(fileExtension))
			return "application/font-woff"; // .woff
		if ("woff2".equalsIgnoreCase(fileExtension))
			return "application/font-woff2"; // .woff2
		
		// if all else fails, send as octet-stream
		return "application/octet-stream";
	}
}
