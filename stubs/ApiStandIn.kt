// Stand-in for the help-desk REST API that the app calls (RetrofitClient's BASE_URL), which can't be
// had here. okhttp's mockwebserver does the HTTP on 127.0.0.1; this file serves the two routes the
// app uses under "api/", checks logins against its own users and keeps the tickets it is sent.
package stubs

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.net.InetAddress
import java.util.Collections
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class ApiStandIn {
    class Setor(val id: Int, val descricao: String)
    class Usuario(val id: Int, val nome: String, val email: String, val senha: String, val setor: Setor)
    class Anexo(val nome: String, val bytes: ByteArray)
    class Chamado(
        val id: Int, val titulo: String, val descricao: String, val setor: String, val idUsuario: Int,
        val anexos: List<Anexo>
    )

    val setores = listOf(Setor(1, "TI"), Setor(2, "Financeiro"), Setor(3, "Manutenção"))
    val usuarios = listOf(
        Usuario(1, "Ana Souza", "ana@alnevel.com", "ana123", setores[1]),
        Usuario(2, "Bruno Lima", "bruno@alnevel.com", "bruno123", setores[0])
    )
    val chamados: MutableList<Chamado> = Collections.synchronizedList(mutableListOf())

    private val gson = Gson()
    private val server = MockWebServer()

    val url: String get() = "http://127.0.0.1:${server.port}/api/"

    fun start(): ApiStandIn {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = when {
                request.method != "POST" -> answer(405, mapOf("message" to "Método não permitido"))
                request.path == "/api/usuarios/login" -> login(request)
                request.path == "/api/chamadosapi/abrir" -> abrir(request)
                else -> answer(404, mapOf("message" to "Rota desconhecida"))
            }
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return this
    }

    /** The user whose email and senha match, with the other sectors as those a ticket can go to. */
    private fun login(request: RecordedRequest): MockResponse {
        val body = runCatching { gson.fromJson(request.body.readUtf8(), JsonObject::class.java) }.getOrNull()
        val email = body?.get("email")?.asString
        val senha = body?.get("senha")?.asString
        val usuario = usuarios.find { it.email == email && it.senha == senha }
            ?: return answer(401, mapOf("message" to "Credenciais inválidas"))
        return answer(200, mapOf(
            "Id" to usuario.id, "Nome" to usuario.nome, "Email" to usuario.email,
            "ID_Setor" to usuario.setor.id, "Setor" to usuario.setor.descricao, "Status" to 1,
            "SetoresDisponiveis" to setores.filter { it != usuario.setor }
                .map { mapOf("Id" to it.id, "Descricao" to it.descricao) }
        ))
    }

    /** Reads the multipart form, checks its fields against the tables and stores the ticket. */
    private fun abrir(request: RecordedRequest): MockResponse {
        val campos = mutableMapOf<String, String>()
        val anexos = mutableListOf<Anexo>()
        val tipo = request.getHeader("Content-Type") ?: return answer(400, mapOf("message" to "Sem formulário"))
        MultipartReader(request.body.readByteString().toResponseBody(tipo.toMediaType())).use { reader ->
            while (true) {
                val part = reader.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                val nome = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                val arquivo = Regex("\\bfilename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                if (nome == "anexos" && arquivo != null) anexos += Anexo(arquivo, part.body.readByteArray())
                else if (nome != null) campos[nome] = part.body.readUtf8()
            }
        }
        val titulo = campos["Titulo"]
        val descricao = campos["Descricao"]
        val setor = setores.find { it.descricao == campos["SetorSolicitadoNome"] }
        val usuario = usuarios.find { it.id == campos["IdUsuario"]?.toIntOrNull() }
        if (titulo.isNullOrBlank() || descricao.isNullOrBlank() || setor == null || usuario == null) {
            return answer(400, mapOf("message" to "Campos inválidos"))
        }
        val chamado = synchronized(chamados) {
            Chamado(chamados.size + 1, titulo, descricao, setor.descricao, usuario.id, anexos).also { chamados += it }
        }
        return answer(200, mapOf(
            "message" to "Chamado ${chamado.id} aberto para ${setor.descricao}",
            "chamadoId" to chamado.id
        ))
    }

    private fun answer(code: Int, body: Any) = MockResponse()
        .setResponseCode(code)
        .setHeader("Content-Type", "application/json; charset=utf-8")
        .setBody(gson.toJson(body))

    companion object {
        /** One stand-in for the JVM, started on first use, with the app's setting pointed at it. */
        val shared: ApiStandIn by lazy {
            ApiStandIn().start().also { System.setProperty("alnevel.api.url", it.url) }
        }
    }
}
