// Stand-in for the metadata server's client API: an in-memory replacement, not the real product.
package com.ralnoro.services.information;

import com.ralnoro.metadata.remote.impl.MdObject;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The search condition of an XMLSelect element, e.g.
 * {@code <XMLSelect search="*[@PublicType='CICampaign'][Trees/Tree[@Id='x']]"/>}.
 * Grammar: a head ("*" or a type name) followed by [predicates], or a bare condition. A condition
 * is made of {@code @Attr op 'value'} tests (op: = != =: (starts with) ? (contains)) and
 * association paths {@code Assoc/Type[...]/Assoc/*...}, joined by and/or (and binds tighter).
 * Attribute and association names are case-insensitive.
 */
public class XMLSelect
{
	private interface Condition
	{
		boolean test(MdObject o);
	}

	private final String _text;
	private int _pos;
	private String _head;
	private Condition _condition;

	private XMLSelect(String text)
	{
		_text = text;
	}

	/** Parses the XMLSelect element found in the given text (other elements, e.g. templates, are ignored); null or "" selects everything. */
	public static XMLSelect parse(String select)
	{
		XMLSelect result = new XMLSelect(searchText(select));
		result.parseExpression();
		return result;
	}

	/** The type the head names, or null for "*" or no head. */
	public String getHead()
	{
		return _head;
	}

	public boolean matches(MdObject o)
	{
		return (_head == null || o.isA(_head)) && (_condition == null || _condition.test(o));
	}

	private static String searchText(String select)
	{
		if (select == null || select.trim().length() == 0)
			return "";
		if (select.indexOf('<') < 0)
			return select;
		try
		{
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader("<r>" + select + "</r>"))).getDocumentElement();
			NodeList elements = root.getElementsByTagName("*");
			for (int i = 0; i < elements.getLength(); i++)
			{
				Element element = (Element) elements.item(i);
				if (!element.getTagName().equalsIgnoreCase("XMLSelect"))
					continue;
				NamedNodeMap attributes = element.getAttributes();
				for (int j = 0; j < attributes.getLength(); j++)
					if (attributes.item(j).getNodeName().equalsIgnoreCase("search"))
						return attributes.item(j).getNodeValue();
			}
			return "";
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException("Bad XMLSelect: " + select, e);
		}
	}

	private void parseExpression()
	{
		skipBlanks();
		if (atEnd())
			return;
		char c = _text.charAt(_pos);
		if (c != '@' && c != '(')
		{
			int start = _pos;
			String head = c == '*' ? String.valueOf(_text.charAt(_pos++)) : name();
			if (!peek('/'))
			{
				_head = head.equals("*") ? null : head;
				List<Condition> predicates = predicates();
				_condition = predicates.isEmpty() ? null : and(predicates);
				return;
			}
			_pos = start;
		}
		_condition = bool();
	}

	private Condition bool()
	{
		List<Condition> terms = new ArrayList<Condition>();
		terms.add(conjunction());
		while (keyword("or"))
			terms.add(conjunction());
		return terms.size() == 1 ? terms.get(0) : o -> {
			for (Condition term : terms)
				if (term.test(o))
					return true;
			return false;
		};
	}

	private Condition conjunction()
	{
		List<Condition> terms = new ArrayList<Condition>();
		terms.add(atom());
		while (keyword("and"))
			terms.add(atom());
		return terms.size() == 1 ? terms.get(0) : and(terms);
	}

	private static Condition and(final List<Condition> terms)
	{
		return o -> {
			for (Condition term : terms)
				if (!term.test(o))
					return false;
			return true;
		};
	}

	private Condition atom()
	{
		skipBlanks();
		if (peek('('))
		{
			_pos++;
			Condition inner = bool();
			expect(')');
			return inner;
		}
		if (peek('@'))
		{
			_pos++;
			return comparison();
		}
		return path();
	}

	private Condition comparison()
	{
		final String attribute = name();
		skipBlanks();
		final String op;
		if (_text.startsWith("!=", _pos) || _text.startsWith("=:", _pos))
			op = _text.substring(_pos, _pos + 2);
		else if (peek('=') || peek('?'))
			op = _text.substring(_pos, _pos + 1);
		else
			throw error("operator expected");
		_pos += op.length();
		skipBlanks();
		char quote = _text.charAt(_pos);
		if (quote != '\'' && quote != '"')
			throw error("quoted value expected");
		int end = closingQuote(quote);
		final String value = _text.substring(_pos + 1, end);
		_pos = end + 1;
		return o -> {
			String actual = o.getAttribute(attribute);
			if (actual == null)
				actual = "";
			switch (op)
			{
				case "=": return actual.equals(value);
				case "!=": return !actual.equals(value);
				case "=:": return actual.startsWith(value);
				default: return actual.contains(value);
			}
		};
	}

	/** The quote ending the value: the first one followed by the end, "]", ")" or "and"/"or", so a value may hold the quote character. */
	private int closingQuote(char quote)
	{
		for (int end = _text.indexOf(quote, _pos + 1); end >= 0; end = _text.indexOf(quote, end + 1))
		{
			String rest = _text.substring(end + 1).trim().toLowerCase();
			if (rest.isEmpty() || rest.startsWith("]") || rest.startsWith(")") || rest.matches("(and|or)\\b.*"))
				return end;
		}
		throw error("unterminated value");
	}

	/** Assoc/Type[...]/Assoc/Type[...]...: true when some object reached this way has the type and meets the predicates. */
	private Condition path()
	{
		final List<String> associations = new ArrayList<String>();
		final List<String> types = new ArrayList<String>();
		final List<List<Condition>> predicates = new ArrayList<List<Condition>>();
		while (true)
		{
			associations.add(name());
			expect('/');
			skipBlanks();
			if (peek('*'))
			{
				_pos++;
				types.add(null);
			}
			else
				types.add(name());
			predicates.add(predicates());
			if (!peek('/'))
				break;
			_pos++;
		}
		return o -> reaches(o, associations, types, predicates, 0);
	}

	private static boolean reaches(MdObject o, List<String> associations, List<String> types, List<List<Condition>> predicates, int step)
	{
		if (step == associations.size())
			return true;
		for (Object element : o.getAssociation(associations.get(step)))
		{
			MdObject target = MdObject.of(element);
			if (target.isA(types.get(step)) && and(predicates.get(step)).test(target)
				&& reaches(target, associations, types, predicates, step + 1))
				return true;
		}
		return false;
	}

	private List<Condition> predicates()
	{
		List<Condition> result = new ArrayList<Condition>();
		skipBlanks();
		while (peek('['))
		{
			_pos++;
			result.add(bool());
			expect(']');
			skipBlanks();
		}
		return result;
	}

	private String name()
	{
		skipBlanks();
		int start = _pos;
		while (!atEnd() && (Character.isLetterOrDigit(_text.charAt(_pos)) || _text.charAt(_pos) == '_'))
			_pos++;
		if (start == _pos)
			throw error("name expected");
		return _text.substring(start, _pos);
	}

	private boolean keyword(String word)
	{
		skipBlanks();
		int end = _pos + word.length();
		if (_text.regionMatches(true, _pos, word, 0, word.length()) && (end == _text.length() || !Character.isLetterOrDigit(_text.charAt(end))))
		{
			_pos = end;
			return true;
		}
		return false;
	}

	private void expect(char c)
	{
		skipBlanks();
		if (!peek(c))
			throw error("'" + c + "' expected");
		_pos++;
	}

	private boolean peek(char c)
	{
		return !atEnd() && _text.charAt(_pos) == c;
	}

	private boolean atEnd()
	{
		return _pos >= _text.length();
	}

	private void skipBlanks()
	{
		while (!atEnd() && Character.isWhitespace(_text.charAt(_pos)))
			_pos++;
	}

	private IllegalArgumentException error(String message)
	{
		return new IllegalArgumentException("XMLSelect: " + message + " at " + _pos + " in: " + _text);
	}
}
